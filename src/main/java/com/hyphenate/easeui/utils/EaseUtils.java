package com.hyphenate.easeui.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.exceptions.HyphenateException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EaseUtils{

    /**
     * 通过环信id获取群组对象，并进行获取更新群成员列表
     */
    public static EMGroup getGroupFromServer(String groupId){
        EMGroup group;
        try {
            group = EMClient.getInstance().groupManager().getGroupFromServer(groupId);
            //fetch group members
            EMClient.getInstance().groupManager().fetchGroupMembers(groupId, "", 1000);
        }catch (HyphenateException e){
            e.printStackTrace();
            group = EMClient.getInstance().groupManager().getGroup(groupId);
        }
        return group;
    }

    public static int getMemberCount(EMGroup group){
        if (group == null){
            return 0;
        }
        List<String> list = group .getMembers();
        int count = 0;
        count += list.size();
        count += group.getAdminList().size();
        //群主
        count++;
        return count;
    }

    public static List<String> getMemberList(EMGroup group) {
        List<String> list = new ArrayList<>();
        if (group == null) {
            return list;
        }
        list.add(group.getOwner());
        list.addAll(group.getAdminList());
        list.addAll(group.getMembers());
        return list;
    }

    public static Uri parseUri(Context context , File file) {
        Uri outputUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            outputUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        } else {
            outputUri = Uri.parse("file://" + file.getAbsolutePath());
        }
        return outputUri;
    }
    public static Uri parseUri(Context context ,String  filepath) {
        return parseUri(context,new File(filepath));
    }

}
