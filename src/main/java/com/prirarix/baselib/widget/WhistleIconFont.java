/*
 * Supplies an icon font to the Iconics library. The Icon enum names each icon and carries the
 * character it draws, and the font is loaded from app assets and cached in a static field.
 * Icon.getTypeface lazily creates one shared WhistleIconFont. That object's getTypeface loads the
 * font file on the first call that succeeds with a Context. Only the prefix, typeface and name
 * lookup carry data; the metadata getters return null or 0.
 */
package com.prirarix.baselib.widget;

import android.content.Context;
import android.graphics.Typeface;

import com.mikepenz.iconics.typeface.IIcon;
import com.mikepenz.iconics.typeface.ITypeface;

public class WhistleIconFont implements ITypeface {

	/**
	 * Static cache shared by every instance; it stays null until a load succeeds.
	 */
	public static Typeface typeface = null;

	@Override 	
	public String getMappingPrefix() {
		// Prefix that Iconics uses to match icon names to this font.
		return "ico";
	}

	@Override 	
	public Typeface getTypeface(Context context) {
		if (typeface == null) {
			try {
				typeface = Typeface.createFromAsset(context.getAssets(), "fonts/iconfont.ttf");
			} catch (Exception e) {
				// The cache stays null after a failure, so the next call tries the load again.
				return null;
			}
		}
		return typeface;
	}

	@Override 	
	public IIcon getIcon(String name) {
		// Enum valueOf needs the exact constant name, prefix included; an unknown name throws
		// IllegalArgumentException, and a null name throws NullPointerException.
		return Icon.valueOf(name);
	}

	// The rest of ITypeface is font metadata that this app never reads.
	@Override
	public java.util.HashMap<String, Character> getCharacters() {
		return null;
	}

	@Override
	public String getFontName() {
		return null;
	}

	@Override
	public String getVersion() {
		return null;
	}

	@Override
	public int getIconCount() {
		return 0;
	}

	@Override
	public java.util.Collection<String> getIcons() {
		return null;
	}

	@Override
	public String getAuthor() {
		return null;
	}

	@Override
	public String getUrl() {
		return null;
	}

	@Override
	public String getDescription() {
		return null;
	}

	@Override
	public String getLicense() {
		return null;
	}

	@Override
	public String getLicenseUrl() {
		return null;
	}

	/**
	 * Each constant ties a name to one glyph character in the font file; the constants are not
	 * ordered by character code.
	 */
	public enum Icon implements IIcon{
		ico_mine_user_info('\ue602'),
		ico_notice_link_copy('\ue603'),
		ico_browser_refresh('\ue604'),
		ico_first_page_more('\ue605'),
		ico_front_back('\ue606'),
		ico_person_card_edit('\ue607'),
		ico_gift_info('\ue608'),
		ico_btn_card_menu('\ue609'),
		ico_btn_change_head('\ue60a'),
		ico_create_new_notice('\ue60b'),
		icon_notice_activity_time('\ue629'),
		ico_menu_more('\ue60d'),
		ico_msg_default('\ue60e'),
		ico_notice_location('\ue60f'),
		ico_app_subscribed('\ue610'),
		ico_copy_url('\ue611'),
		ico_create_conversation('\ue612'),
		ico_add_app('\ue613'),
		ico_tab_main('\ue614'),
		ico_icon_search('\ue661'),
		ico_custom_add('\ue615'),
		ico_new_message_up('\ue616'),
		ico_notice_group('\ue617'),
		ico_tab_mine('\ue618'),
		ico_message_pressed('\ue619'),
		ico_btn_call('\ue61a'),
		ico_phone_default('\ue61b'),
		ico_send_by_time('\ue61c'),
		ico_btn_close('\ue61d'),
		ico_app_subscribe('\ue61e'),
		ico_start_contacts('\ue61f'),
		ico_tab_main_pre('\ue621'),
		ico_phone_pressed('\ue620'),
		ico_tab_me_pre('\ue622'),
		ico_flag_teacher('\ue623'),
		ico_tab_message('\ue624'),
		ico_menu_more_big('\ue625'),
		ico_tab_notice('\ue627'),
		ico_tab_notice_pre('\ue626'),
		ico_photo_selected('\ue628'),
		ico_start_qrcode('\ue62e'),
		ico_photo_select('\ue62a'),
		ico_tab_message_pre('\ue62b'),
		ico_sent_notice_refresh('\ue62c'),
		ico_custom_remove('\ue62d'),
		ico_loading('\ue62f'),
		ico_notice_receipt_export('\ue630'),
		ico_app_added('\ue660'),
		ico_sms_failed('\ue631'),
		ico_filter_box_checked('\ue633'),
		ico_filter_box_normal('\ue632'),
		ico_person_landline('\ue634'),
		ico_person_stru('\ue635'),
		ico_person_default_phone('\ue636'),
		ico_contacts_stru('\ue637'),
		ico_contact_unicom('\ue638'),
		ico_contact_telecom('\ue639'),
		ico_contact_cmcc('\ue63a'),
		ico_person_email('\ue63b'),
		ico_chatbar_take_pic('\ue63c'),
		ico_chatbar_select_file('\ue655'),
		ico_chatbar_select_pic('\ue656'),
		ico_calendar_setting_check_nor('\ue64c'),
		ico_calendar_setting_check_ced('\ue64f'),
		ico_calendar_btn_voice('\ue63e'),
		ico_calendar_btn_picture('\ue646'),
		ico_tab_calendar('\ue65b'),
		ico_check_gou('\ue649'),
		ico_calendar_voice('\ue658'),
		ico_calendar_voice_pre('\ue659'),
		ico_calendar_setting('\ue64e'),
		ico_calendar_create_pre('\ue64b'),
		ico_calendar_switch_day('\ue65a'),
		ico_calendar_switch_day_checked('\ue654'),
		ico_calendar_create('\ue63d'),
		ico_calendar_today('\ue657'),
		ico_tab_calendar_pre('\ue65c'),
		ico_tech_support('\ue65d'),
		ico_org_head_en('\ue652'),
		ico_teacher_flag_en('\ue653'),
		ico_main_search('\ue64a');

		public char character;
		/**
		 * One font object shared by all constants, created by the first getTypeface call.
		 */
		private static ITypeface typeface;

		private Icon(char character) {
			this.character = character;
		}

		public String getName() {
			return name();
		}

		public String getFormattedName() {
			// For example, ico_loading becomes {ico_loading}.
			return "{" +name() + "}";
		}

		@Override
		public char getCharacter() {
			return character;
		}

		@Override
		public ITypeface getTypeface() {
			if (typeface == null) {
				typeface = new WhistleIconFont();
			}
			return typeface;
		}
	}
}
