/*
 * Helpers for a document picker. A file filter and a recursive scan gather document files and
 * their parent folders from storage. createFileInfo and applyFileIcon turn a path into a list item
 * with its extension and icon. collectDocuments uses the shared documentFilter for each folder
 * listing and isIgnoredFolder to prune folders, adding results to a caller-owned set.
 * syncSelectedPaths then reconciles that stored set with the selection made in one folder.
 */
package file.selector.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.selector.model.FileItem;

import com.prirarix.fileselector.R;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FileUtils {

    /**
     * Returns the extensions without leading dots as a fixed-size list backed by an array, so
     * adding or removing elements throws UnsupportedOperationException.
     */
    public static List<String> getDocumentExtensions() {
        List<String> documentExtensions = new ArrayList<>();

        List asList = Arrays.asList(new String[]{"pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "pps", "ppsx", "zip", "rar"});
        return asList;
    }

    /**
     * Accepts every directory so the scan can descend, and accepts a file whose lowercased name
     * ends with one of the dotted extensions; Report.PDF matches .pdf, while notes.txt is
     * rejected.
     */
    public static class DocumentFileFilter implements FileFilter {

        @Override
        public boolean accept(File pathname) {
            if (pathname.isDirectory()) {
                return true;
            }
            if (pathname.isFile()) {
                List<String> documentExtension = new ArrayList<>();

                List<String> asList = Arrays.asList(new String[]{".pdf", ".doc", ".docx", ".xls", ".xlsx", ".ppt", ".pptx", ".pps", ".ppsx", ".zip", ".rar"});
                for (String ext : asList) {
                    if (pathname.getName().toLowerCase().endsWith(ext)) {
                        return true;
                    }
                }
            }
            return false;
        }

    }

    /**
     * 判断是否是需要忽略的文件夹
     *
     * @param folderName 文件夹名
     * @return 需要忽略时为 true
     */
    public static  boolean isIgnoredFolder(String folderName) {

        // Exact names match regardless of case, a few prefixes are checked on the lowercased name,
        // and any name starting with a dot or with com. is ignored. For example DCIM, dcim,
        // .thumbnails and com.example all return true. A null name throws NullPointerException.
        if (folderName.equals(".") || folderName.equals("..")) {

            return true;

        } else if (folderName.equalsIgnoreCase("Android") ||
                folderName.equalsIgnoreCase("LOST.DIR") ||
                folderName.equalsIgnoreCase("backup") ||
                folderName.equalsIgnoreCase("backups") ||
                folderName.equalsIgnoreCase("system") ||
                folderName.equalsIgnoreCase("wandoujia") ||

                folderName.equalsIgnoreCase("data") ||
                folderName.equalsIgnoreCase("DCIM") ||
                folderName.equalsIgnoreCase("media") ||
                folderName.equalsIgnoreCase("music") ||
                folderName.equalsIgnoreCase("movies") ||
                folderName.equalsIgnoreCase("pictures") ||

                folderName.equalsIgnoreCase("tencentmapsdk") ||  //腾讯地图
                folderName.equalsIgnoreCase("taobao") ||  //淘宝
                folderName.equalsIgnoreCase("kugou") ||  //酷狗
                folderName.equalsIgnoreCase("kgmusic") ||  //酷狗
                folderName.equalsIgnoreCase("kuwomusic") ||  //酷我音乐
                folderName.equalsIgnoreCase("qqmusic") ||  //qq音乐
                folderName.equalsIgnoreCase("qqgame") ||  //qq游戏
                folderName.equalsIgnoreCase("game") ||  //游戏
                folderName.equalsIgnoreCase("xiaomi") ||  // 小米
                folderName.equalsIgnoreCase("alipay") ||
                folderName.equalsIgnoreCase("youku") ||
                folderName.equalsIgnoreCase("tudou") ||
                folderName.equalsIgnoreCase("iqiyi") ||
                folderName.equalsIgnoreCase("letv") ||   // 乐视
                folderName.equalsIgnoreCase("funshion") ||
                folderName.toLowerCase().startsWith("iqiyi") || // 视频
                folderName.toLowerCase().startsWith("pptv") ||  // pptv
                folderName.toLowerCase().startsWith("ttpod") ||

                folderName.equalsIgnoreCase("miui") ||
                folderName.equalsIgnoreCase("mishop") ||
                folderName.equalsIgnoreCase("mimarket") ||
                folderName.equalsIgnoreCase("ZAKER") ||
                folderName.equalsIgnoreCase("xiaomi_fs") ||
                folderName.equalsIgnoreCase("dbop") ||
                folderName.equalsIgnoreCase("sogou") ||  //搜狗
                folderName.equalsIgnoreCase("cloudmusic") ||  //网易云音乐
                folderName.equalsIgnoreCase("BaiduMap") ||  //百度地图
                folderName.equalsIgnoreCase("baidumapmapsdk") ||  //百度地图


                folderName.startsWith(".") ||  //隐藏目录
                folderName.startsWith("com.")) {  //开头的都忽略
            return true;
        }

        return false;
    }


    /**
     * Returns the text after the last dot only when that dot is not the final character; otherwise
     * the input comes back unchanged. Examples: a.tar.gz gives gz, .nomedia gives nomedia, README
     * gives README, file. gives file., and null gives null.
     */
    public static String getExtension(String path) {
        String extension = path;
        if (extension != null && extension.length() > 0) {
            int dotIdx = extension.lastIndexOf('.');
            if (dotIdx > -1 && dotIdx < (extension.length() - 1)) {
                extension = extension.substring(dotIdx + 1);
            }
        }

        return extension;
    }

    /**
     * 递归收集目录下的所有文档及其所在目录
     *
     * @param pathName 起始目录
     * @param paths    收集结果
     */
    public static void collectDocuments(String pathName, Set<String> paths) {
        // listFiles returns null when the path is not a readable directory, which ends this branch
        // quietly.
        File[] files = new File(pathName).listFiles(documentFilter);
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) { //文件夹
                // Two name rules prune subfolders by their parent folder's name, each keeping a
                // few allowed child names; both names are lowercased before comparing.
                boolean tencentFolder =
                        file.getParentFile() != null
                                && file.getParentFile().getName().toLowerCase().equals("tencent")
                                && !file.getName().toLowerCase().equals("qq_favorite")//收藏
                                && !file.getName().toLowerCase().equals("qqfile_recv")//qq文件
                                && !file.getName().toLowerCase().equals("micromsg")//微信文件夹
                        ;
                boolean wechatFolder =
                        file.getParentFile() != null
                                && file.getParentFile().getName().toLowerCase().equals("micromsg")
                                && !file.getName().toLowerCase().equals("download")//下载微信上的东西
                        ;
                if (isIgnoredFolder(file.getName())
                        || tencentFolder
                        || wechatFolder) {
                    continue;
                }
                //开始收集文档
                collectDocuments(file.getPath(), paths);
            } else {
                // Each newly added document also adds its parent folder, so the set mixes file
                // paths with the folders that hold them. For example /sdcard/Docs/a.pdf adds both
                // that path and /sdcard/Docs. The set drops duplicates, so a rescan adds no
                // repeated entries.
                if (paths.add(file.getPath())) {
                    if (!paths.contains(file.getParent())) {
                        paths.add(file.getParent());
                    }
                }
            }
        }
    }

    public static <V> boolean isNullOrEmpty(List<V> list) {
        return list == null || list.size() == 0;
    }

    /**
     * The filter holds no state, so one shared instance serves every scan.
     */
    public static DocumentFileFilter documentFilter = new DocumentFileFilter();

    /**
     * Returns null for a path that does not exist. Only regular files are marked checkable, and
     * the icon is chosen from the extension taken from the file name.
     */
    public static FileItem createFileInfo(String path) {
        File f = new File(path);
        if (!f.exists()) {
            return null;
        }

        FileItem fileItem = new FileItem();
        fileItem.name = f.getName();
        fileItem.path = path;
        fileItem.size = f.length();
        f.lastModified();

        // 目录和文件
        fileItem.checkable = f.isFile();
        fileItem.directory = f.isDirectory();

        // 文件后缀名
        fileItem.extension = getExtension(f.getName());

        // 文件图标
        applyFileIcon(fileItem, fileItem.extension);
        return fileItem;
    }

    /**
     * 描述：请求存储权限.
     *
     * @param activity 发起请求的页面
     */
    public static void requestStoragePermissions(Activity activity) {
        // Both permissions are requested together when either is missing; the result reaches the
        // activity's permission callback with request code 1633.
        int checkResult1 = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        int checkResult2 = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (checkResult1 != PackageManager.PERMISSION_GRANTED || checkResult2 != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                    },
                    1633);
        }
    }

    public static void applyFileIcon(FileItem fileItem, String extension) {
        // Lowercasing makes the match case-insensitive, so DOCX gets the word icon. Unlisted
        // extensions fall back to the unknown icon, including a whole file name returned by
        // getExtension. A null extension throws NullPointerException.
        String ex = extension.toLowerCase();
        switch (ex) {
            case "doc":
            case "docx":
                fileItem.iconResId = R.drawable.icon_word;
                break;
            case "ppt":
            case "pps":
            case "ppsx":
            case "pptx":
                fileItem.iconResId = R.drawable.icon_ppt;
                break;
            case "xls":
            case "xlsx":
                fileItem.iconResId = R.drawable.icon_excel;
                break;
            case "pdf":
                fileItem.iconResId = R.drawable.icon_pdf;
                break;
            case "zip":
            case "rar":
                fileItem.iconResId = R.drawable.icon_zip;
                break;
            default:
                fileItem.iconResId = R.drawable.icon_unknown;
                break;
        }
    }

    /**
     * Reconciles the stored paths with the selection shown for one folder, synchronized on the
     * class. The direct children of parent found in paths form the current set. Selected paths
     * outside that set are added, and current children that are not selected are removed. Every
     * stored path must contain a slash, or substring throws. Example: parent /sdcard/Docs, paths
     * {/sdcard/Docs/a.pdf, /sdcard/Docs/b.pdf}, selected {/sdcard/Docs/a.pdf, /sdcard/Docs/c.pdf}:
     * c.pdf is added, b.pdf removed, true returned.
     */
    public static synchronized boolean syncSelectedPaths(Set<String> selectedPaths, Set<String> paths, String parent) {
        HashSet<String> shouldNotSelectedPathList = new HashSet<>();
        for (String path : paths) {
            String dirPath = path.substring(0, path.lastIndexOf("/"));
            if (dirPath.equals(parent)) {
                shouldNotSelectedPathList.add(path);
            }
        }

        HashSet<String> addPaths = new HashSet<>();
        HashSet<String> removePaths = new HashSet<>();

        for (String path : shouldNotSelectedPathList) {
            File file = new File(path);
            if (file.isDirectory()) {
                if (!selectedPaths.contains(path)) {
                    //未选中的文件夹,只要记录中有以它开头的路径,就移除该文件夹
                    for (String str : paths) {
                        if (str.startsWith(path)) {
                            removePaths.add(path);
                        }
                    }
                }
            }
        }

        //所有要添加的
        for (String path : selectedPaths) {
            if (!shouldNotSelectedPathList.contains(path)) {
                addPaths.add(path);
            }
        }

        //所有需要移除的
        for (String path : shouldNotSelectedPathList) {
            if (!selectedPaths.contains(path)) {
                removePaths.add(path);
            }
        }

        // needSave reports that the add or remove set was non-empty, which can be true even when
        // addAll finds every path already stored.
        boolean needSave = false;
        if (!addPaths.isEmpty()) {
            paths.addAll(addPaths);
            needSave = true;
        }

        if (!removePaths.isEmpty()) {
            paths.removeAll(removePaths);
            needSave = true;
        }

        return needSave;
    }
}
