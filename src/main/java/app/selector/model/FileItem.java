package app.selector.model;

/**
 * Plain holder for one list row; an instance with all defaults serves as the blank divider row
 * between folders and files.
 */
public class FileItem {
    // 文件/文件夹路径
    public String path = "";
    // 文件/文件夹名称
    public String name = "";
    //文件大小
    public long size = 0;
    //文件后缀
    public String extension = "";
    // 文件/文件夹图标
    public int iconResId;
    // 是否可选
    public boolean checkable = false;
    //是否为文件夹
    public boolean directory = false;
    //是否被选中
    public boolean checked;

    public FileItem() {
    }
}
