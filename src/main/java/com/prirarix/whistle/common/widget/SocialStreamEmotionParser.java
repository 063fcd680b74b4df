package com.prirarix.whistle.common.widget;

import android.os.Parcel;
import android.os.Parcelable;

import app.notice.util.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

public final class SocialStreamEmotionParser implements Parcelable {
    public HashMap<String, ?> emotionMap = null;
    public int[] splitIndexes;
    public ArrayList<String> smileyTexts = null;
    public ArrayList<String> secondaryTexts = null;
    public ArrayList<String> primaryTexts = null;
    public int mode=0;
    public static SocialStreamEmotionParser cachedInstance;

    public SocialStreamEmotionParser(int[] starts, int mode, ArrayList<String> smaileyText, HashMap<String, ?> emotionMap) {
        splitIndexes = starts;
        this.mode = mode;
        this.smileyTexts = smaileyText;
        this.emotionMap = emotionMap;

        this.primaryTexts = new ArrayList(this.smileyTexts.subList(0, splitIndexes[0]));
        this.secondaryTexts = new ArrayList(this.smileyTexts.subList(splitIndexes[0], this.smileyTexts.size()));

        if (this.mode <= 0) {
            buildPattern(this.secondaryTexts);
            if (this.primaryTexts != null) {
                buildPattern(this.primaryTexts);
            }
        } else if (this.mode == 1) {
            if (this.primaryTexts != null) {
                buildPattern(this.primaryTexts);
            }
        } else if (this.mode == 2) {
            buildPattern(this.secondaryTexts);
        }
    }

    public final Pattern buildPattern(ArrayList<String> smileyText) {
        if (smileyText == null) {
            AppLogger.debug("SNSEmotionParser", "buildPattern smileyText  == null");
            return null;
        }

        StringBuilder patternString = new StringBuilder();
        patternString.append('(');

        for (String str : smileyText) {
            patternString.append(Pattern.quote(str)).append('|');
        }

        patternString.replace(patternString.length() - 1, patternString.length(), ")");
        return Pattern.compile(patternString.toString());
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        if (out == null) {
            return;
        }
        out.writeIntArray(splitIndexes);
        out.writeMap(emotionMap);
        int length = smileyTexts.size();
        out.writeInt(length);
        for (int i = 0; i < length; ++i) {
            out.writeString(smileyTexts.get(i));
        }
        out.writeInt(mode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SocialStreamEmotionParser> CREATOR = new Parcelable.Creator() {
        @Override
        public SocialStreamEmotionParser createFromParcel(Parcel in) {
            return new SocialStreamEmotionParser(in);
        }

        @Override
        public SocialStreamEmotionParser[] newArray(int size) {
            return new SocialStreamEmotionParser[size];
        }
    };

    public SocialStreamEmotionParser(Parcel in) {
        int[] starts = new int[2];
        in.readIntArray(starts);

        HashMap<String, Integer> map = new HashMap<String, Integer>();
        in.readMap(map, SocialStreamEmotionParser.class.getClassLoader());

        int length = in.readInt();
        ArrayList<String> smileyText = new ArrayList<String>();
        for (int i = 0; i < length; ++i) {
            String str = new String();
            str = in.readString();
            smileyText.add(str);
        }

        int mode = in.readInt();
        this.splitIndexes = starts;
        this.mode = mode;
        this.smileyTexts = smileyText;
        this.emotionMap = map;
        this.primaryTexts = new ArrayList(smileyText.subList(0, starts[0]));
        this.secondaryTexts = new ArrayList(smileyText.subList(starts[0], smileyText.size()));
        // only the first Creator<SNSEmotionParser> will create the instance.
        if (null == cachedInstance) {
            AppLogger.debug("com.mediatek.widget", "SNSEmotionParser:create entry");
            cachedInstance = new SocialStreamEmotionParser(starts, mode, smileyText, map);
            AppLogger.debug("com.mediatek.widget", "SNSEmotionParser:create leave");
        }
    }
}
