/*
 * Holds regex building blocks for reading agenda details out of free Chinese text, and extracts a
 * place name from it. parsePlace tries a fixed list of place keywords first. It falls back to
 * building and floor patterns only when none of them matches, and returns the empty string when
 * neither finds anything.
 */
package calendar.agenda.ui;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AgendaTextParser {

    /**
     * Lookup lists of Chinese numerals, relative prefixes for this and next, and weekday
     * characters.
     */
    public static List<String> numeralChars = Arrays.asList("零", "一", "二", "两", "三", "四", "五", "六", "七", "八", "九");
    public static List<String> relativePrefixes = Arrays.asList("本", "这", "下");
    public static List<String> weekdayChars = Arrays.asList("天", "日", "一", "二", "三", "四", "五", "六");
    /**
     * Character classes for digits written as Chinese numerals or Arabic digits; the commas inside
     * the brackets are literal members, so a comma also counts as a number character.
     */
    public static String numberCharClass = "[零,一,二,两,三,四,五,六,七,八,九,十,1,2,3,4,5,6,7,8,9,0]";
    public static String nonNumberCharClass = "[^零,一,二,两,三,四,五,六,七,八,九,十,1,2,3,4,5,6,7,8,9,0]";

    public static Pattern meetingKeywordPattern;
    public static Pattern placePattern;
    public static Pattern buildingPattern;
    public static Pattern CONTENT_PATTERN;
    public static Pattern LOCATION_PATTERN;


    static {

        // 以下格式与表达式创建后未被保存
        new SimpleDateFormat("yyyy年MM月dd日");
        Pattern.compile(".*时间:?\\s*(.*)");
        Pattern.compile("(.*)[-,至](.*)");
        Pattern.compile(".*(\\d{4}年\\d{1,2}月\\d{1,2}(日|号)?)(.*)");
        Pattern.compile(".*(" + numberCharClass + "{4})[-,年,.](" + numberCharClass + "{1,3})[-,月,.](" + numberCharClass
                + "{1,3})(日|号)?.*");
        Pattern.compile("(|.*" + nonNumberCharClass + ")(" + numberCharClass + "{1,3})月(" + numberCharClass + "{1,3})[日,号]?.*");
        Pattern.compile(".*((本|下个|下)月(" + numberCharClass + "{1,2})(日|号)?).*");
        Pattern.compile(".*([下,本,这]|.)(周|星期|礼拜)([一,二,三,四,五,六,日,天]).*");
        Pattern.compile("(.*(今天|今日|明日|明天|大后天).*)|(.*(后天).*)");
        Pattern.compile(".*(上午|下午|中午|晚上).*");
        Pattern
                .compile("(.*(" + nonNumberCharClass + "|)(" + numberCharClass + "{3})[点,:]((" + numberCharClass + "{1,3})|半|)分?.*)|(.*(" + nonNumberCharClass + "|)(" + numberCharClass + "{2})[点,:]((" + numberCharClass + "{1,3})|半|)分?.*)|(.*(" + nonNumberCharClass + "|)(" + numberCharClass + ")[点,:]((" + numberCharClass + "{1,3})|半|)分?.*)");

        meetingKeywordPattern = Pattern.compile(".*(会议|开会|例会|团建|上课|自习|考试|实验|讲座|报告|社团|活动|比赛|集合|聚餐|吃饭|运动|跑步|打篮球|踢足球|打羽毛球|游泳|约会|生日|体检|回家|取票).*");

        placePattern = Pattern
                .compile(".*(逸夫楼|主楼|图书馆|宿舍楼|会议室|教室|澡堂|学生活动中心|学生发展中心|食堂|体育场|体育馆|篮球场|足球场|医务室|校医院|西门|东门|南门|北门|实验室|机房|科研楼|主干道|菜鸟驿站|快递点|大厅|礼堂|报告厅|银行|小卖部|超市|火车站|公交车站|机场).*");

        // Group 2 captures a numbered teaching building and group 3 a short 教N form. Group 4
        // captures a number followed by 层 or 楼, which must come after a non-number character.
        buildingPattern = Pattern
                .compile(".*((第" + numberCharClass + "{1,3}教学楼)|(教" + numberCharClass + "{1,3})|" + nonNumberCharClass + "(" + numberCharClass + "{1,3}[层|楼])).*");

        // Group 2 holds everything after the label, with an optional colon and any spaces skipped.
        CONTENT_PATTERN = Pattern.compile(".*(内容|主题):?\\s*(.*)");
        LOCATION_PATTERN = Pattern.compile(".*(地点|位置):?\\s*(.*)");
    }


    public static String parsePlace(String text) {
        String specifiedTypeId = "";

        // check for place
        Matcher matcher = placePattern.matcher(text);
        // Because the pattern starts with a greedy .*, the captured keyword is the one that starts
        // furthest right, so 图书馆到食堂 yields 食堂.
        boolean find = matcher.find();

        if (find && null != matcher.group(1)) {

            specifiedTypeId = matcher.group(1);

        } else {
            int group = 2;
            matcher = buildingPattern.matcher(text);
            find = matcher.find();
            if (find && null != matcher.group(1)) {

                // Tries groups 2, 3 and 4 in order and keeps the first that is not null; for 在3楼
                // groups 2 and 3 are null, so group 4 gives 3楼.
                specifiedTypeId = matcher.group(2);
                if (specifiedTypeId == null) {
                    group = 3;
                }
                specifiedTypeId = matcher.group(group);
                if (specifiedTypeId == null) {
                    specifiedTypeId = matcher.group(4);
                }
            }
        }

        return specifiedTypeId;
    }
}
