/*
 * Chooses how each message in the robot chat is drawn. Both getCustomChatRow and
 * getCustomChatRowType first call isAppVersionSupported, which compares this app's version name
 * with a minimum Android version stored on the message, and send too-old cases to
 * LowVersionChatRow and row type 0. Otherwise the message type, the msg_type attribute on text
 * messages and the send direction pick one row class and one id from 0 to 18. The two switches
 * must stay in step so that each type id matches the row class built for it.
 */
package app.chat.group;

import android.content.Context;
import android.text.TextUtils;
import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.utils.WhistleUtils;

import org.json.JSONObject;

import app.chat.row.AnnounceChatRow;
import app.chat.row.AppCardChatRow;
import app.chat.row.ChatRowAction;
import app.chat.row.ChatRowApp;
import app.chat.row.FileChatRow;
import app.chat.row.ImageChatRow;
import app.chat.row.KnowCardChatRow;
import app.chat.row.LowVersionChatRow;
import app.chat.row.TextChatRow;
import app.chat.row.VoiceChatRow;

public class CheckHomeNewToken implements EaseCustomChatRowProvider {
    /**
     * Context handed to every row constructor; it is set only in the constructor.
     */
    public Context context;

    public CheckHomeNewToken(Context context, String conversation) {
        this.context = context;
    }

    /**
     * Returns true when the installed version meets the message's requirement. The
     * 'new_min_requirement' attribute is tried first, and the older 'min_requirement' is used only
     * when it is empty. Both hold JSON whose 'android' key is a dotted version string. Parse
     * errors and too-short version strings surface as exceptions to the caller.
     */
    public final boolean isAppVersionSupported(EMMessage message) throws Exception {
        String currentVersion = WhistleUtils.getVersionName(WhistleApplication.instance2);
        String minRequirement = message.getStringAttribute("new_min_requirement");
        // When no string attribute is stored, the JSON-object form of the same attribute is read
        // and turned back into text.
        if (minRequirement == null) {
            minRequirement = message.getJSONObjectAttribute("new_min_requirement").toString();
        }

        if (!TextUtils.isEmpty(minRequirement)) {
            JSONObject requirement = new JSONObject(minRequirement);
            String versionRequirement = requirement.getString("android");
            String[] setArr = currentVersion.split("\\.");
            String[] reqArr = versionRequirement.split("\\.");
            // Compares part by part as integers over the shorter length, and the first differing
            // part decides. Example: current 2.10.1 against required 2.9 gives 2 = 2, then 10 > 9,
            // so true. Current 2.1 against 2.1.5 stops after two equal parts and also returns
            // true.
            for (int i = 0; i < Math.min(reqArr.length, setArr.length); i++) {
                if (Integer.parseInt(setArr[i]) != Integer.parseInt(reqArr[i])) {
                    return Integer.valueOf(setArr[i]) > Integer.valueOf(reqArr[i]) ? true : false;
                }
            }
            return true;
        } else {
            String minRequirement2 = message.getStringAttribute("min_requirement");
            if (minRequirement2 == null) {
                minRequirement2 = message.getJSONObjectAttribute("min_requirement").toString();
            }

            JSONObject requirement = new JSONObject(minRequirement2);
            String requirementAndroid = requirement.getString("android");
            String[] setv = currentVersion.split("\\.");
            String[] reqv = requirementAndroid.split("\\.");
            // The fallback looks only at the major and minor numbers. A higher major passes, and
            // an equal major passes when the minor is equal or higher. Example: current 3.1.0
            // against 3.2 gives 3 = 3 and 1 < 2, so false. A lower major falls through to the
            // final false.
            int sv = Integer.parseInt(setv[0]);
            int rv = Integer.parseInt(reqv[0]);
            if (sv > rv) {
                return true;
            } else if (sv == rv) {
                // Both strings need at least two dotted parts. A one-part version throws an index
                // exception here, which the caller's catch handles.
                int setv2 = Integer.parseInt(setv[1]);
                int reqv2 = Integer.parseInt(reqv[1]);
                if (setv2 >= reqv2) {
                    return true;
                } else {
                    return false;
                }
            }
        }

        return false;
    }

    /**
     * Builds the row view for a message. If the version check throws, the exception is printed and
     * the message is treated as supported. Text messages branch on msg_type, which defaults to 0,
     * so a missing value gets a plain TextChatRow. Image and voice have their own rows, and any
     * other message type falls back to LowVersionChatRow.
     */
    @Override
    public EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter) {

        try {
            if (!isAppVersionSupported(message)) {
                return new LowVersionChatRow(context, message, position, adapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (message.getType() == EMMessage.Type.TXT) {
            int adapterType = message.getIntAttribute("msg_type", 0);
            switch (adapterType) {
                case 1:
                    //file message
                    return new FileChatRow(context, message, position, adapter);
                case 2:
                    // app common msg
                    return new ChatRowApp(context, message, position, adapter);
                case 3:
                    return new AnnounceChatRow(context, message, position, adapter);
                case 4:
                    return new AppCardChatRow(context, message, position, adapter);
                case 5:
                    return new ChatRowAction(context, message, position, adapter);
                case 6:
                    return new KnowCardChatRow(context, message, position, adapter);
                default:
                    return new TextChatRow(context, message, position, adapter);
            }
        } else if (message.getType() == EMMessage.Type.IMAGE) {
            return new ImageChatRow(context, message, position, adapter);
        } else if (message.getType() == EMMessage.Type.VOICE) {
            return new VoiceChatRow(context, message, position, adapter);
        }
        return new LowVersionChatRow(context, message, position, adapter);
    }

    /**
     * Returns the view type id that matches getCustomChatRow: 0 for unsupported versions and
     * unknown message types, otherwise a send/receive pair per kind. For example, msg_type 3 gives
     * 11 when sent and 12 when received, images give 3 or 4, and plain text gives 1 or 2.
     */
    @Override
    public int getCustomChatRowType(EMMessage message) {

        try {
            if (!isAppVersionSupported(message)) {
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (message.getType() == EMMessage.Type.TXT) {
            int adapterType = message.getIntAttribute("msg_type", 0);
            switch (adapterType) {
                case 1:
                    if (message.direct() == EMMessage.Direct.SEND) {
                        return 7;
                    } else {
                        return 8;
                    }

                case 2:
                    if (message.direct() == EMMessage.Direct.SEND) {
                        return 9;
                    } else {
                        return 10;
                    }

                case 3:
                    if (message.direct() == EMMessage.Direct.SEND) {
                        return 11;
                    } else {
                        return 12;
                    }
                case 4:
                    if (message.direct() == EMMessage.Direct.SEND) {
                        return 13;
                    } else {
                        return 14;
                    }
                case 5:
                    if (message.direct() == EMMessage.Direct.SEND) {
                        return 15;
                    } else {
                        return 16;
                    }
                case 6:
                    if (message.direct() == EMMessage.Direct.SEND) {
                        return 17;
                    } else {
                        return 18;
                    }
                default:
                    if (message.direct() == EMMessage.Direct.SEND) {
                        return 1;
                    } else {
                        return 2;
                    }
            }

        } else if (message.getType() == EMMessage.Type.IMAGE) {
            if (message.direct() == EMMessage.Direct.SEND) {
                return 3;
            } else {
                return 4;
            }
        } else if (message.getType() == EMMessage.Type.VOICE) {
            if (message.direct() == EMMessage.Direct.SEND) {
                return 5;
            } else {
                return 6;
            }
        }
        return 0;
    }

    /**
     * Ids run from 0 to 18, which makes 19 types. A new row kind needs this count raised along
     * with both switches.
     */
    @Override
    public int getCustomChatRowTypeCount() {
        return 19;   //取决于消息类型的情况
    }
}
