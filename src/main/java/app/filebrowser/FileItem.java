/*
 * Models one row of a file list: a file on disk, an entry inside a zip archive read through zip4j,
 * or a "…" ellipsis row. Each constructor stores the context first and then calls setFile or
 * setFileHeader. Folder rows get a shared folder style, and other rows get their icon and colours
 * from getIconForName, which matches on the name. The name and subtitle come from the file or
 * header, with formatDate and formatSize building the "date   size" subtitle. All icons load
 * through loadDrawable, so an item without a context ends up with null drawables.
 */
package app.filebrowser;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.icu.math.BigDecimal;

import com.welrelio.FileUtil;
import com.galnero2.R;

import app.popup.PopupHolder;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.FileHeader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 文件列表项模型类，存储并处理单个文件或文件夹的信息。
 */
public final class FileItem {
    /**
     * Set by setFile or setFileHeader; stays null when context is null, because loadDrawable
     * returns null then.
     */
    public Drawable icon;
    public Drawable thumbnail;
    /**
     * True only after getIconForName classified the name as an image; the folder and null-file
     * paths never set it to true.
     */
    public boolean isImage;
    public Context context;
    /**
     * hasFileHeader and fileHeader are set only by the two archive constructors, which leave file
     * null and store the caller's File in parentDir instead.
     */
    public boolean hasFileHeader = false;
    public FileHeader fileHeader = null;
    public File file = null;
    public String name = "";
    public String subtitle = "";
    /**
     * When true, setFile and setFileHeader apply the folder style whatever the target is, and the
     * constructors give the row the name "…" with an empty subtitle.
     */
    public boolean isEllipsisItem = false;
    public File parentDir = null;
    public ZipFile zipFile = null;
    public PopupHolder actionMenu = null;
    /**
     * Kept as a colour string rather than an int; nothing in this class changes it.
     */
    public String backgroundColor = "#00000000";
    public boolean isSelected = false;
    /**
     * White by default; image names set it to 0, and a null file sets it to red.
     */
    public int iconTint = Color.parseColor("#ffffff");
    /**
     * primaryColor and secondaryColor keep these defaults unless a branch of setFile or
     * getIconForName overwrites them, which the .doc, .pdf, .xls and fallback branches do not.
     */
    public int primaryColor = Color.parseColor("#80000055");
    public int secondaryColor = Color.parseColor("#50000055");
    public boolean isFolder;

    /**
     * Leaves context null and every field at its default; no icon is loaded.
     */
    public FileItem() {
    }

    /**
     * 根据文件名获取对应的默认图标，根据扩展名匹配不同图标。
     *
     * @param fileName 文件名
     * @return 匹配的Drawable图标
     */
    public final Drawable getIconForName(String fileName) {
        int resourceId;
        // Lowercasing makes the extension tests case-insensitive, so "Setup.APK" matches ".apk";
        // FileUtil.getDefaultOpenMode also receives the lowercased name.
        fileName = fileName.toLowerCase();
        String openMode = FileUtil.getDefaultOpenMode(fileName);
        // Branches are tested top to bottom and the first match wins, so the image and music open
        // modes outrank every extension test, while the video and archive open modes are checked
        // only after the earlier extensions failed to match.
        if (openMode.equals("图像")) {
            isImage = true;
            // Image items get icon tint 0, which is fully transparent.
            iconTint = 0;
            resourceId = R.drawable.ic_image;
            // The chained assignment sets both colours, and the next line then replaces
            // secondaryColor with a lighter-alpha variant, so only primaryColor keeps the chained
            // value.
            secondaryColor = primaryColor = Color.parseColor("#10000000");
            secondaryColor = Color.parseColor("#30000000");
        } else {
            isImage = false;
            if (openMode.equals("音乐")) {
                resourceId = R.drawable.ic_music_note;
                secondaryColor = primaryColor = Color.parseColor("#EEE53935");
                secondaryColor = Color.parseColor("#50E53935");
            } else if (fileName.endsWith(".apk")) {
                resourceId = R.drawable.ic_android;
                secondaryColor = primaryColor = Color.parseColor("#EE00A8E9");
                secondaryColor = Color.parseColor("#5000A8E9");
            } else if (fileName.endsWith(".doc") || fileName.endsWith(".docx")) {
                // No colour is assigned here, as with .pdf, .xls and the fallback, so the item
                // keeps the colours it already had.
                resourceId = R.drawable.file_doc;
            } else if (fileName.endsWith(".html")) {
                resourceId = R.drawable.ic_web;
                // secondaryColor is not reassigned afterwards here, so both colours stay equal for
                // .html, text and .xml names.
                secondaryColor = primaryColor = Color.parseColor("#80555055");
            } else if (fileName.endsWith(".pdf")) {
                resourceId = R.drawable.ic_file_pdf_box;
            } else if (fileName.endsWith(".txt") || fileName.endsWith(".js") || fileName.endsWith(".md")) {
                resourceId = R.drawable.ic_file_text_outline;
                secondaryColor = primaryColor = Color.parseColor("#80555055");
            } else if (fileName.endsWith(".json")) {
                resourceId = R.drawable.ic_code_json;
                secondaryColor = primaryColor = Color.parseColor("#808D5AD3");
                secondaryColor = Color.parseColor("#508D5AD3");
            } else if (fileName.endsWith(".java")) {
                secondaryColor = primaryColor = Color.parseColor("#805A65D3");
                secondaryColor = Color.parseColor("#505A65D3");
                // These direct returns skip the shared loadDrawable(resourceId) at the end, so
                // resourceId never needs a value on these paths.
                return loadDrawable(R.drawable.ic_language_java);
            } else if (fileName.endsWith(".jar")) {
                secondaryColor = primaryColor = Color.parseColor("#a0F76F00");
                secondaryColor = Color.parseColor("#50F76F00");
                return loadDrawable(R.drawable.ic_language_java);
            } else if (fileName.endsWith(".xml")) {
                resourceId = R.drawable.ic_file_xml_box;
                secondaryColor = primaryColor = Color.parseColor("#80555055");
            } else if (fileName.endsWith(".rwmod")) {
                secondaryColor = primaryColor = Color.parseColor("#a0F76F00");
                secondaryColor = Color.parseColor("#50F76F00");
                return loadDrawable(R.drawable.ic_zip_box);
            } else if (fileName.endsWith(".tmx")) {
                resourceId = R.drawable.ic_map;
                secondaryColor = primaryColor = Color.parseColor("#80550000");
                secondaryColor = Color.parseColor("#30550000");
            } else if (openMode.equals("视频")) {
                resourceId = R.drawable.ic_video_outline;
                secondaryColor = primaryColor = Color.parseColor("#80130588");
                secondaryColor = Color.parseColor("#30130588");
            } else if (fileName.endsWith(".xls") || fileName.endsWith(".xlsx")) {
                resourceId = R.drawable.ic_xls;
            } else if (openMode.equals("压缩包")) {
                secondaryColor = primaryColor = Color.parseColor("#997568");
                secondaryColor = Color.parseColor("#80997568");
                return loadDrawable(R.drawable.ic_zip_box);
            } else if (fileName.endsWith(".ini")) {
                secondaryColor = primaryColor = Color.parseColor("#a06FB92A");
                secondaryColor = Color.parseColor("#806FB92A");
                return loadDrawable(R.drawable.ic_xml);
            } else if (fileName.endsWith(".template")) {
                secondaryColor = primaryColor = Color.parseColor("#a02AB95B");
                secondaryColor = Color.parseColor("#502AB95B");
                return loadDrawable(R.drawable.ic_xml);
            } else if (fileName.endsWith(".lua")) {
                resourceId = R.drawable.ic_lua;
                secondaryColor = primaryColor = Color.parseColor("#9090ff");
                secondaryColor = Color.parseColor("#509090ff");
            } else {
                // Reached only by names that match no listed extension and none of the four open
                // modes tested above.
                resourceId = R.drawable.ic_question_mark;
            }
        }
        return loadDrawable(resourceId);
    }

    /**
     * 根据传入的文件对象设置文件项的图标、颜色和文件夹标识。
     *
     * @param file 文件或目录对象
     */
    public final void setFile(File file) {
        // A null file gets a red warning style and the question-mark icon, and isFolder is left
        // unchanged.
        if (file == null) {
            secondaryColor = primaryColor = Color.parseColor("#EEFF0000");
            iconTint = Color.parseColor("#ff0000");
            secondaryColor = Color.parseColor("#30FF0000");
            icon = loadDrawable(R.drawable.ic_question_mark);

        } else if (isEllipsisItem || file.isDirectory()) {
            // The same folder colours as in setFileHeader; ellipsis rows take this branch even
            // when the file is not a directory.
            secondaryColor = primaryColor = Color.parseColor("#EE4d5c92");
            secondaryColor = Color.parseColor("#A04d5c92");
            icon = loadDrawable(R.drawable.file_folder);
            isFolder = true;
        } else {
            // getIconForName also updates isImage, iconTint and the colours as a side effect.
            isFolder = false;
            icon = getIconForName(file.getName());
        }
    }

    /**
     * 根据文件信息对象设置文件项的图标、颜色和文件夹标识。
     *
     * @param fileHeader 文件信息对象
     */
    public final void setFileHeader(FileHeader fileHeader) {
        // fileHeader must be non-null. Ellipsis items and directories share the folder style.
        if (!isEllipsisItem && !fileHeader.isDirectory()) {
            isFolder = false;
            // Only the last path segment is matched: a header named "docs/readme.md" yields
            // "readme.md" and the text icon.
            File file = new File(fileHeader.getFileName());
            icon = getIconForName(file.getName());
        } else {
            // The folder style is identical to the one in setFile, so archive folders and disk
            // folders look the same.
            secondaryColor = primaryColor = Color.parseColor("#EE4d5c92");
            secondaryColor = Color.parseColor("#A04d5c92");
            icon = loadDrawable(R.drawable.file_folder);
            isFolder = true;
        }

    }

    /**
     * 构造函数，初始化文件项并设置相关信息。
     *
     * @param context 上下文环境
     * @param file    文件对象
     */
    public FileItem(Context context, File file) {
        // The context must be assigned before setFile, because loadDrawable reads it to load the
        // icon.
        this.context = context;
        setFile(file);

        this.file = file;
        // Unlike setFile, the name and subtitle dereference file directly, so this constructor
        // needs a non-null file.
        this.name = file.getName();
        // Directories show only the date; files show the date, three spaces and the formatted
        // length, for example a 2560-byte file ends in "2.50 KB".
        this.subtitle = file.isDirectory() ? formatDate(file.lastModified()) : formatDate(file.lastModified()) + "   " + formatSize(file.length());
    }

    /**
     * 构造函数，用于创建省略条目。
     *
     * @param context 上下文环境
     * @param file    文件对象
     * @param state   未使用，仅用于区分构造函数
     */
    public FileItem(Context context, File file, int state) {
        this.context = context;
        this.file = file;
        this.name = "…";
        this.subtitle = "";
        // This must precede setFile so that the ellipsis row takes the folder branch even when
        // file is a plain file.
        this.isEllipsisItem = true;
        setFile(file);
    }

    /**
     * 构造函数，根据文件信息对象初始化文件项。
     *
     * @param context  上下文环境
     * @param file     文件对象
     * @param fileHeader 文件信息对象
     */
    public FileItem(Context context, File file, FileHeader fileHeader) {
        this.context = context;
        // fileHeader must be non-null; isEllipsisItem is still false at this point, so only
        // fileHeader.isDirectory() decides the folder style.
        setFileHeader(fileHeader);

        // parentDir holds the File passed by the caller while file stays null; hasFileHeader lets
        // callers tell archive rows from disk rows.
        this.parentDir = file;
        this.fileHeader = fileHeader;
        this.hasFileHeader = true;
        // Taking the last segment turns "a/b/c.txt" into "c.txt", and new File drops a trailing
        // slash, so "a/b/" becomes "b".
        this.name = new File(fileHeader.getFileName()).getName();
        // File entries report their uncompressed size, not the stored compressed size.
        this.subtitle = fileHeader.isDirectory() ? formatDate(fileHeader.getLastModifiedTimeEpoch()) : formatDate(fileHeader.getLastModifiedTimeEpoch()) + "   " + formatSize(fileHeader.getUncompressedSize());
    }

    /**
     * 构造函数，用于创建基于文件信息对象的省略条目。
     *
     * @param context  上下文环境
     * @param file     文件对象
     * @param fileHeader 文件信息对象
     * @param state    未使用，仅用于区分构造函数
     */
    public FileItem(Context context, File file, FileHeader fileHeader, int state) {
        this.context = context;
        this.parentDir = file;
        this.fileHeader = fileHeader;
        this.hasFileHeader = true;
        this.name = "…";
        this.subtitle = "";
        // Set before setFileHeader so the folder branch is chosen.
        this.isEllipsisItem = true;
        setFileHeader(fileHeader);
    }

    /**
     * 格式化文件大小字符串，根据大小适配单位。
     *
     * @param size 文件大小（字节）
     * @return 格式化后的大小字符串（如 "2.50 KB"）
     */
    public static String formatSize(long size) {
        // The thresholds are doubles so the divisions below are floating point; TB needs the long
        // literal because 1024^4 overflows int, while GB's int product still fits.
        double kB = 1024, MB = 1024 * 1024, GB = 1024 * 1024 * 1024, TB = 1024L * 1024 * 1024 * 1024;
        String value;
        // Examples: 500 gives "500 B", 2560 gives 2560/1024 = 2.5 and "2.50 KB", and 1572864 gives
        // "1.50 MB"; anything from 1024 TB upward stays in TB, and negative sizes fall into this
        // byte branch.
        if (size < kB) {
            value = size + " B";
        } else if (size < MB) {
            // String.format uses the default locale, so the decimal separator may be a comma.
            value = String.format("%.2f KB", roundDouble(size / kB, 2));
        } else if (size < GB) {
            value = String.format("%.2f MB", roundDouble(size / MB, 2));
        } else if (size < TB) {
            value = String.format("%.2f GB", roundDouble(size / GB, 2));
        } else {
            value = String.format("%.2f TB", roundDouble(size / TB, 2));
        }
        return value;
    }

    /**
     * 对double类型的数字进行四舍五入处理，保留指定小数位。
     *
     * @param val    原始数字
     * @param scale   保留的小数位数
     * @return 四舍五入后的结果
     */
    private static double roundDouble(double val, int scale) {
        // The two-place rounding happens in Math.round(val * 100) / 100.0, for example 2.456
        // becomes 2.46. setScale then applies scale.
        BigDecimal bigDecimal = new BigDecimal(Math.round(val * 100) / 100.0);
        // A scale above 2 cannot bring back digits already dropped by the two-place rounding; with
        // the scale of 2 used here the value passes through unchanged.
        bigDecimal = bigDecimal.setScale(scale, BigDecimal.ROUND_HALF_UP);
        // The double is formatted with %.2f by the caller, which pads values such as 2.5 to
        // "2.50".
        return bigDecimal.doubleValue();
    }

    /**
     * 格式化时间戳为可读的日期字符串，格式为 "yy-MM-dd HH:mm"。
     *
     * @param timestamp 时间戳（毫秒）
     * @return 格式化后的时间字符串
     */
    public static String formatDate(long timestamp) {
        Date date = new Date(timestamp);
        // A new formatter is built on every call and uses the default locale and time zone, with a
        // two-digit year.
        SimpleDateFormat formatter = new SimpleDateFormat("yy-MM-dd HH:mm");
        return formatter.format(date);
    }

    /**
     * 根据资源ID加载并返回Drawable对象。
     *
     * @param resourceId 图标资源ID
     * @return 加载的Drawable对象或null
     */
    public final Drawable loadDrawable(int resourceId) {
        // Without a context there are no resources to load from, so the caller gets null instead
        // of a drawable.
        if (context != null) {
            return context.getResources().getDrawable(resourceId);
        } else {
            return null;
        }
    }
}
