/*
 * Resolves resource references written in mod files to real files, and previews them: audio
 * through a MediaPlayer, images in a PicPopup. The public getFile removes spaces from the
 * reference and picks a resolver from the kind of file being edited, either a File on disk or a
 * ZipFileData entry. A ROOT: prefix resolves against the mod folder or archive root, and SHARED:
 * against bundled assets under shared/. Anything else, including a reference whose CUSTOM: prefix
 * has been removed, resolves against the folder of the edited file. Archive entries and assets are
 * copied into one temp folder under Android/data before a File is returned.
 */
package com.welrelio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.widget.Toast;

import com.milelia.PicPopup;

import java.io.File;

import app.assets.FileLoader;

import net.lingala.zip4j.io.inputstream.ZipInputStream;

import net.lingala.zip4j.model.AbstractFileHeader;
import net.lingala.zip4j.model.FileHeader;
import androidx.documentfile.provider.DocumentFile;

import net.lingala.zip4j.ZipFile;

public class RwmodEditorFileUtil{

	Context mContext;	Object codefile;

	MediaPlayer mediaPlayer;

	public RwmodEditorFileUtil(Context context){
		mContext=context;
	}

	private void Toast(String text){
		Toast.makeText(mContext, text,Toast.LENGTH_SHORT).show();
	}

	/**
	 * Removes a ROOT: prefix (5 chars) or a SHARED: or CUSTOM: prefix (7 chars) and returns the
	 * rest untrimmed, or "" when the rest is empty or only whitespace. For example, "ROOT: " gives
	 * "" and "SHARED:a.png" gives "a.png"; strings without these prefixes come back unchanged.
	 */
	private String getPath(String path){
		if(path.startsWith("ROOT:")){
			path=path.substring(5);
			int n=path.length();
			boolean isNull=true;
			for(int i=0;i < n;i+=Character.charCount(path.codePointAt(i))){
				if(!Character.isWhitespace(path.codePointAt(i))){
					isNull=false;
					break;
				}
			}
			if(isNull){
				return "";
			}
			return path;
		}
		else if(path.startsWith("SHARED:")){
			path=path.substring(7);
			int n=path.length();
			boolean isNull=true;
			for(int i=0;i < n;i+=Character.charCount(path.codePointAt(i))){
				if(!Character.isWhitespace(path.codePointAt(i))){
					isNull=false;
					break;
				}
			}
			if(isNull){
				return "";
			}
			return path;
		}
		else if(path.startsWith("CUSTOM:")){
			path=path.substring(7);
			int n=path.length();
			boolean isNull=true;
			for(int i=0;i < n;i+=Character.charCount(path.codePointAt(i))){
				if(!Character.isWhitespace(path.codePointAt(i))){
					isNull=false;
					break;
				}
			}
			if(isNull){
				return "";
			}
			return path;
		}
		else{
			return path;
		}
	}

	private boolean isRoot(String path){
		if(path.startsWith("ROOT:")){
			return true;
		}
		return false;
	}

	private boolean isShared(String path){
		if(path.startsWith("SHARED:")){
			return true;
		}
		return false;
	}

	public void PlayMusic(File path){
		try{
			if(path == null){
				Toast("file null");
				return;
			}
			if(!path.exists()){
				Toast("该文件不存在");
				return;
			}

			try{
				// The earlier sound stops and its player is freed before the next one starts.
				if(mediaPlayer != null) mediaPlayer.release();
				mediaPlayer=new MediaPlayer();
				mediaPlayer.setDataSource(path.getPath());
				// prepare() loads the source synchronously on the calling thread; any failure here
				// shows a toast with the path instead of propagating.
				mediaPlayer.prepare();
				mediaPlayer.start();
			}
			catch(Exception e){
				e.printStackTrace();
				Toast("播放失败" + path.getPath());
			}

		}
		catch(Exception e){
			Toast(e.getMessage());
		}
	}

	public void showPic(File path){
		try{
			if(path == null){
				Toast("file null");
				return;
			}
			if(!path.exists()){
				Toast("该文件不存在");
				return;
			}
			Bitmap bitmap=BitmapFactory.decodeFile(path.getPath());
			if(bitmap != null){
				new PicPopup(mContext, bitmap).showPopupWindow();
			}
			else{
				Toast("图像 null" + path.getPath());
			}
		}
		catch(Exception e){
			Toast(e.getMessage());
		}
	}

	private File getFile(File file, String reference){
		try{
			String path=getPath(reference);

			String filePath=file.getPath();
			if(isRoot(reference)){

				// ROOT: resolves only for files under the units folder. The 40-character prefix is
				// cut off and the text up to the next "/" names the mod folder, so
				// ".../units/tanks/a.ini" with "ROOT:img/x.png" gives ".../units/tanks/img/x.png".
				// A file directly in units makes indexOf return -1, so substring throws and null
				// is returned.
				if(filePath.startsWith("/storage/emulated/0/rustedWarfare/units/")){
					String fileName=filePath.substring(40, filePath.length());
					fileName=fileName.substring(0, fileName.indexOf("/"));
					String modPath="/storage/emulated/0/rustedWarfare/units/" + fileName + "/" + path;
					return new File(modPath);
				}
			}
			else{
				if(isShared(reference)){
					return getAssetsFile("shared/" + getPath(reference));
				}
				String parent=file.getParent();
				return new File(parent + "/" + path);
			}
		}
		catch(Exception e){
		}
		return null;
	}

	private File getZipFile(ZipFile zipfile, String path){
		try{
			if(zipfile == null || path.equals("")){
				return null;
			}
			FileHeader header=zipfile.getFileHeader(path);
			if(header != null){
				ZipInputStream in=zipfile.getInputStream(header);
				File tempDir=new File("/storage/emulated/0/Android/data/com.galnero/temp/");
				File temp=new File("/storage/emulated/0/Android/data/com.galnero/temp/" + header.getFileName());
				// Rejects entry names whose canonical path lands outside the temp folder, such as
				// names containing "../", so every extracted file is written inside it.
				if(!temp.getCanonicalPath().startsWith(tempDir.getCanonicalPath() + File.separator)){
					return null;
				}
				// An existing copy is deleted before being rewritten; missing parent folders are
				// created only when no copy exists.
				if(temp.exists()){
					temp.delete();
				}
				else if(!temp.getParentFile().exists()){
					temp.getParentFile().mkdirs();
				}

				return FileUtil.createFile(temp.getPath(), in);
			}
		}
		catch(Exception e){
		}
		return null;
	}

	public File getAssetsFile(String assetPath){
		try{
			String tempPath="/storage/emulated/0/Android/data/com.galnero/temp/" + assetPath;
			FileLoader.extractAsset(mContext, assetPath, tempPath);
			return new File(tempPath);
		}
		catch(Exception e){
			return null;
		}
	}

	private File getFile(ZipFileData data, String reference){
		String path=getPath(reference);
		String getPath=data.getFile().getPath();
		if(isRoot(reference)){
			// Archive entry names have no leading slash, so "ROOT:/img/x.png" is looked up as
			// "img/x.png".
			if(path.startsWith("/")){
				path=path.substring(1);
			}
			File file=getZipFile(data.getZipfile(), path);
			if(path == null){

			}
			else{
				return file;
			}
		}
		else{
			if(isShared(reference)){
				return getAssetsFile("shared/" + path);
			}
			AbstractFileHeader info=data.getFileHeader();
			if(info != null){
				String zipFileName=info.getFileName();
				// Relative references resolve against the folder of the edited entry inside the
				// archive, so entry "tanks/unit.ini" with "img/x.png" gives "tanks/img/x.png".
				String parent=new File(zipFileName).getParent();
				if(parent == null){
					Toast(path);
					// entry sits at the archive root, so the path is used as is
					parent=path;
				}
				else{
					parent=parent + "/" + path;
				}
				if(parent.startsWith("/")){
					parent=parent.substring(1);
				}

				File file=getZipFile(data.getZipfile(), parent);
				if(parent == null){

				}
				else{
					return file;
				}
			}
		}
		return null;
	}

	public File getFile(Object codefile, String path){
		// All spaces are removed before resolving, so "ROOT: img/x.png" becomes "ROOT:img/x.png".
		// A DocumentFile only shows a toast and, like any other unhandled type, yields null.
		path = path.replaceAll(" ", "");
		if(codefile == null){
			return null;
		}
		else if(codefile instanceof File){
			return getFile((File) codefile, path);
		}
		else if(codefile instanceof DocumentFile){
			Toast("外部文件无法提供预览");
		}
		else if(codefile instanceof ZipFileData){
			return getFile((ZipFileData) codefile, path);
		}
		return null;
	}

}
