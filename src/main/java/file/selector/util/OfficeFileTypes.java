/*
 * Groups file extensions by office document kind in static lists filled once at class
 * initialisation, and records the external storage root path at that same moment.
 */
package file.selector.util;

import android.os.Environment;

import java.util.ArrayList;

public class OfficeFileTypes {
    /**
     * Evaluated once at class initialisation, so a later change of storage root does not show
     * here.
     */
    public static String externalStorage = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static ArrayList<String> archiveTypes = new ArrayList<String>();
    public static ArrayList<String> docTypes = new ArrayList<String>();
    public static ArrayList<String> pptTypes = new ArrayList<String>();
    public static ArrayList<String> excelTypes = new ArrayList<String>();
    public static ArrayList<String> pdfTypes = new ArrayList<String>();
    public static ArrayList<String> allOfficeTypes = new ArrayList<String>();

    static {
        // archive
        archiveTypes.add("zip");
        archiveTypes.add("rar");

        // doc
        docTypes.add("doc");
        docTypes.add("docx");

        // excel
        excelTypes.add("xls");
        excelTypes.add("xlsx");

        // ppt
        pptTypes.add("ppt");
        pptTypes.add("pptx");
        pptTypes.add("pps");
        pptTypes.add("ppsx");

        // archive
        archiveTypes.add("zip");
        archiveTypes.add("rar");

        // pdf
        pdfTypes.add("pdf");

        // all
        allOfficeTypes.addAll(docTypes);
        allOfficeTypes.addAll(pptTypes);
        allOfficeTypes.addAll(excelTypes);
        allOfficeTypes.addAll(pdfTypes);
    }

}
