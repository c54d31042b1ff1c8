/*
 * Launcher activity. It builds a two-page ViewPager2 with a home page and a file page, empties the
 * private temp directory and checks storage permission. Once permission is held, it exports the
 * bundled configuration package and creates the LuaRunner engine through initApp. An ACTION_VIEW
 * intent is forwarded to FileIde for .lua files and to CodeIde for anything else; without one,
 * update.lua is loaded into the engine. Because permission may arrive later, onRestart,
 * onRequestPermissionsResult and onActivityResult each check it again, and only onRestart also
 * runs initApp.
 */
package com.galnero;

import app.photo.CopyTextClickListener;
import app.photo.FinishClickListener;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.SwitchTask;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import app.filebrowser.FileListFragment;
import app.filebrowser.ListPagerAdapter;

import app.home.FileFragment;
import app.home.PageFragment;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;
import com.welrelio.CodeIde;
import com.welrelio.FileIde;
import com.welrelio.FileUtil;
import com.milelia.AnnouncementPopup;
import com.galnero2.R;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.assets.FileLoader;

import app.lua.LuaRunner;

import app.util.AppUtil;

public class MainActivity extends AppCompatActivity {
	
	/**
	 * Self reference used where a Context or an activity is needed from listeners and helpers.
	 */
	public MainActivity activity;
	
	public AnnouncementPopup popup;
	
	/**
	 * Opened lazily by hideAnnouncement; copyConfigPackage and onCreateOptionsMenu read it.
	 */
	public SharedPreferences prefs;//设置存储对象
	
	public static final int flag=0;
	
	public MaterialToolbar toolbar;
	public MenuItem goneFileItem;
	public ViewPager2 viewPager;
	public TabLayout tabLayout;
	public FileFragment homeFragment;
	public Fragment currentFragment;
	public TextView fileTitle;
	public TextView fileText;
	public LinearLayout mainLayout;
	public ArrayList<Fragment> pages;
	public LuaRunner 引擎;
	public Main app;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity=this;
		
		// Must run first because it also creates prefs, which copyConfigPackage reads later in
		// this method.
		hideAnnouncement();
		
		setContentView(R.layout.activity_main);
		toolbar = findViewById(R.id.toolbar);
		
		viewPager = findViewById(R.id.viewpager2);
		tabLayout = findViewById(R.id.tablayout);
		fileTitle = findViewById(R.id.filetitle);
		fileText = findViewById(R.id.filetext);
		mainLayout = findViewById(R.id.main_linear);
        tabLayout.setVisibility(View.GONE);
        
		// Index 0 is the home page and index 1 the file page; setCurrentItem(1) and every
		// currentFragment assignment rely on this order.
		pages=new ArrayList();
		//添加首页
		pages.add(new PageFragment(viewPager));
		//添加文件
		homeFragment=new FileFragment(fileTitle,fileText,mainLayout);
		pages.add(homeFragment);
        
		ListPagerAdapter adapter = new ListPagerAdapter(this,pages);
		viewPager.setAdapter(adapter);
        
		// With only two pages, a limit of 5 keeps both fragments alive while swiping.
		viewPager.setOffscreenPageLimit(5);
		//切换到文件页
		viewPager.setCurrentItem(1,false);
		currentFragment=pages.get(1);
		
        //注册监听器
		viewPager.registerOnPageChangeCallback(new PageChangeCallback(this));
        
		//清空缓存文件
		File tempDir=new File(MainActivity.this.getFilesDir().toString()+"/temp");
		if(tempDir.exists()){
			File[] files=tempDir.listFiles();
			for(File file:files){
				if(file.isDirectory()){
					FileUtil.deleteDirectory(file);
				}else{
					file.delete();
				}
			}
		}
		
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		
		// Passing true opens the system permission request when it is missing. Because that
		// request is asynchronous, the check still returns false here, and permissionGranted stays
		// false so onRestart can retry.
		if(hasStoragePermission(true)){
			permissionGranted=true;
			copyConfigPackage();
			initApp();//初始化app
		}else{
			showToast("暂无储存权限 请授权后重启app");
		}
		
		// The true result above implies true here, so 引擎 is already set by initApp. The opened file
		// is handled only when permission was already held at launch.
		if(hasStoragePermission(false)){
			Intent intent=getIntent();
			if(Intent.ACTION_VIEW.equals(intent.getAction())){
				//如果有文件,打开文件
				String abPath=Uri.decode(intent.getData().getEncodedPath());
				// The extras use positional string keys that the receiving activities must read by
				// the same names.
				if(abPath.endsWith(".lua")){
					//打开文件
					Intent ideIntent=new Intent(MainActivity.this,FileIde.class);
					ideIntent.putExtra("0","");
					ideIntent.putExtra("1","");
					ideIntent.putExtra("2",abPath);
					ideIntent.putExtra("3","外部");
					startActivity(ideIntent);
				}else{
					//打开代码编辑
					Intent ideIntent=new Intent(MainActivity.this,CodeIde.class);
					ideIntent.putExtra("0",abPath);
					ideIntent.putExtra("1","外部");
					startActivity(ideIntent);
				}
			}else{
				try{
					// Any failure while reading or running update.lua is silently ignored.
					引擎.loadGlobals(AppUtil.readAsset(this,"update.lua"));
				}catch(Exception e){}
			}
		}
		//检查是否有错误日志记录
		SharedPreferences errorPrefs=getSharedPreferences("error",MODE_PRIVATE);
		// An empty string means no crash was recorded.
		String errorLog=errorPrefs.getString("崩溃日志","");
		if(!errorLog.equals("")){
			//弹出提示
			new AlertDialog.Builder(this)
				.setTitle("发生崩溃异常")
				.setMessage(errorLog)
				.setPositiveButton(android.R.string.ok,new CopyTextClickListener(this,errorLog)).setNegativeButton(android.R.string.cancel,null)
				.create()
				.show();
			//清空日志
			errorPrefs.edit().putString("崩溃日志","").commit();
		}
	}
	
	/**
	 * When the zip already exists, the asset is extracted only once per app version, tracked by a
	 * flag named 版本 plus versionCode, for example 版本12, which defaults to true and is then set to
	 * false. When the zip is missing, it is always extracted.
	 */
	public void copyConfigPackage(){
        File outputFolder=new File("/storage/emulated/0/RwmodIde");
        if(!outputFolder.exists()||outputFolder.isDirectory()){
         	outputFolder.mkdirs();
		}
		File zipFile=new File("/storage/emulated/0/GalneRo/1.15配置包.zip");
		if(zipFile.exists()&&zipFile.isFile()){
			try{
				PackageInfo packageInfo=getPackageManager().getPackageInfo(getPackageName(),0);
				int versionCode=packageInfo.versionCode;
				if(prefs.getBoolean("版本"+versionCode,true)){
					showToast("配置已导出");
					prefs.edit().putBoolean("版本"+versionCode,false).commit();
					FileLoader.extractAsset(activity,"1.15.zip","/storage/emulated/0/GalneRo/1.15配置包.zip");
					// Hands this activity to SwitchTask with code 16 on the main thread 500 ms
					// after extraction.
					new Handler(Looper.getMainLooper()).postDelayed(new SwitchTask(16,this),500);
				}
				return;
			}catch(PackageManager.NameNotFoundException e){
				e.printStackTrace();
			}
			// Reached only after NameNotFoundException; the zip still exists here, so no
			// extraction happens.
			if(zipFile.exists()&&zipFile.isFile()){
				return;
			}
		}
		FileLoader.extractAsset(activity,"1.15.zip","/storage/emulated/0/GalneRo/1.15配置包.zip");
	}
	
	/**
	 * Creates a fresh engine on every call. It must be stored in app.引擎 before app.reload, because
	 * reload uses that field.
	 */
	public void initApp(){
		if(app==null){
			app=(Main) getApplication();
		}
		app.registerActivity(this);
		引擎=new LuaRunner(this);
		app.引擎=引擎;
		app.reload(this);
		
		try{
			引擎.loadGlobals(AppUtil.readAsset(this,"init.lua"));
		}catch(Exception e){
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back is always consumed here and super is never called; the activity closes only through
		// the confirm dialog.
		if(currentFragment!=null){
			FileListFragment listFragment=null;
			if(currentFragment instanceof FileListFragment){
				listFragment=(FileListFragment) currentFragment;
			}else if(currentFragment instanceof FileFragment){
				FileFragment fileFragment=(FileFragment) currentFragment;
				// State 1 leaves listFragment null, so back does nothing.
				if(fileFragment.state==1){
					
				}else if(fileFragment.state==2){
					listFragment=fileFragment.listFragment;
				}
			}
			// The exit prompt appears only when the list cannot navigate back any further.
			if(listFragment!=null&&!listFragment.onBack()){
				new AlertDialog.Builder(activity)
					.setTitle("提示")
					.setMessage("是否退出程序")
					.setPositiveButton("确认",new FinishClickListener(this)).setNegativeButton("取消",null)
					.create()
					.show();
			}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		MenuInflater inflater=getMenuInflater();
		inflater.inflate(R.menu.menu_main,menu);
		goneFileItem=menu.findItem(R.id.gone_file);
		hideAnnouncement();
		// Makes the checkbox match the stored preference each time the menu is built.
		goneFileItem.setChecked(prefs.getBoolean("隐藏文件",false));
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		int id=item.getItemId();
		// Refreshes the list only in state 2, then always returns to the file page.
		if(id==R.id.refresh){
			FileListFragment listFragment=null;
			if(homeFragment!=null){
				if(homeFragment.state==1){
					
				}else if(homeFragment.state==2){
					listFragment=homeFragment.listFragment;
				}
				if(listFragment!=null){
					listFragment.refreshList();
				}
				viewPager.setCurrentItem(1,false);
				currentFragment=homeFragment;
			}
		}else if(id==R.id.gone_file){
			// Flips the 隐藏文件 preference, and then refreshes the list in the same way as refresh.
			if(prefs.getBoolean("隐藏文件",false)){
				prefs.edit().putBoolean("隐藏文件",false).commit();
				goneFileItem.setChecked(false);
				showToast("不显示隐藏文件");
			}else{
				prefs.edit().putBoolean("隐藏文件",true).commit();
				goneFileItem.setChecked(true);
				showToast("显示隐藏文件");
			}
			FileListFragment listFragment=null;
			if(homeFragment!=null){
				if(homeFragment.state==1){
					
				}else if(homeFragment.state==2){
					listFragment=homeFragment.listFragment;
				}
				if(listFragment!=null){
					listFragment.refreshList();
				}
				viewPager.setCurrentItem(1,false);
				currentFragment=homeFragment;
			}
		}else if(id==R.id.ts){
			startActivity(new Intent(MainActivity.this,Main_Set.class));
		}else{
			return super.onOptionsItemSelected(item);
		}
		return true;
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
	}
	
	public boolean permissionGranted=false;
	
	@Override
	public void onRestart(){
		super.onRestart();
		// Runs when the user returns, for example from the settings screen, to pick up a
		// permission granted there.
		if(!permissionGranted){
			if(hasStoragePermission(false)){
				permissionGranted=true;
				FileListFragment listFragment=null;
				if(homeFragment!=null){
					if(homeFragment.state==1){
					
					}else if(homeFragment.state==2){
						listFragment=homeFragment.listFragment;
					}
					if(listFragment!=null){
						listFragment.refreshList();
					}
					viewPager.setCurrentItem(1,false);
					currentFragment=homeFragment;
				}
				copyConfigPackage();
				initApp();//初始化app
			}else{
				// The popup is built once and reused; it is not shown again while it is already
				// visible.
				if(popup==null){
					popup=new AnnouncementPopup(this);
					popup.setTitle("权限");
					popup.setMessage("当前应用程序检测到您尚未授予APP存储权限。此权限对于APP的正常运行至关重要，它涉及到数据的存储、读取以及相关功能的执行。若未获得该权限，APP将无法正常使用各项功能，可能会给您带来不便。为确保您能够顺利使用本APP的全部功能，请您在系统设置中授予APP存储权限。");
					popup.setButton3("申请",new PermissionClickListener(this));
				 }else if(popup.isShowing()){
				 	return;
				 }
				popup.showPopupWindow();
			}
		}
	}
	
	public void hideAnnouncement(){
		if(prefs==null){
			prefs=getSharedPreferences("set",MODE_PRIVATE);
		}
		// Writes false on every call, including each time the menu is built.
		prefs.edit().putBoolean("公告展示",false).commit();
	}
	
	@Override
	public Resources getResources(){
		Resources res=super.getResources();
		Configuration configuration=res.getConfiguration();
		// Any scale other than 1, such as 1.3 or 0.9, is forced to 0.8 by changing the shared
		// configuration each time resources are fetched.
		if(configuration.fontScale!=1){//非默认值
			configuration.fontScale=0.8f; //统一缩放为0.8
			res.updateConfiguration(configuration,res.getDisplayMetrics());
		}
		return res;
	}
	
	public void showToast(String msg){
		Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_SHORT).show();
	}
	//判断是否获得权限
	public boolean hasStoragePermission(boolean request){
		// On Android 11 and later, all-files access is checked and the settings screen is opened
		// for its result. Older versions use runtime permissions, and their answer arrives in
		// onRequestPermissionsResult. Both paths use request code 1024.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.R){
			if(Environment.isExternalStorageManager()){
				return true;
			}else{
				if(request){
					Intent intent=new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
					intent.setData(Uri.parse("package:"+getPackageName()));
					startActivityForResult(intent,1024);
				}
			}
		}else{
			if(ContextCompat.checkSelfPermission(this,Manifest.permission.READ_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED 
			&&ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED){
				return true;
			}else{
				if(request){
					String[] permissions=new String[]{
						Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.WRITE_EXTERNAL_STORAGE
					};
					//获取权限
					ActivityCompat.requestPermissions(this,permissions,1024);
				}
			}
		}
		return false;
	}
	/**
	 * 获取权限后捕获
	 * @param requestCode 请求码
	 * @param permissions 请求的权限
	 * @param grantResults 授权结果
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Unlike onRestart, this only exports the package and does not call initApp.
		if(requestCode==1024){
			if(hasStoragePermission(false)){
				showToast("权限授权成功");
				copyConfigPackage();
			}else{
				showToast("存储权限获取失败");
			}
		}
	}
	/**
	 * 获得权限后捕获
	 * @param requestCode 请求码
	 * @param resultCode 结果码
	 * @param data 传递数据
	 */
	@Override
	public void onActivityResult(int requestCode,int resultCode,Intent data) {
		// With no result data, neither branch below runs, and the next onRestart check is left to
		// handle permission.
		if (data==null) {
			return;
		}
		super.onActivityResult(requestCode,resultCode,data);
		// Request code 1 carries a URI whose read and write access is persisted.
		if(requestCode==1){
			//当请求码是1是才处理
			Uri uri=data.getData();
			//如果取消或未选择则返回为空
			boolean granted=false;
			if(uri!=null){
				//持久化该uri的读写权限
				try{
					// Persisting the grant keeps access to the URI after the app restarts. A
					// SecurityException leaves granted false and shows the failure toast.
					getContentResolver().takePersistableUriPermission(uri,Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					granted=true;
					showToast("授权成功");
				}catch(SecurityException e){
					e.printStackTrace();
				}
			}
			if(!granted){
				showToast("授权失败");
			}
		}
		// Same handling as onRequestPermissionsResult for the all-files settings screen.
		if (requestCode==1024){
			if(hasStoragePermission(false)){
				showToast("权限授权成功");
				copyConfigPackage();
			}else{
				showToast("存储权限获取失败");
			}
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState){
		//不保存状态
	}
}
