/*
 * Holds four card backgrounds, one each for master, student, teacher and temp, and each background
 * is a flag plus an image string. Every field stays null until it is set.
 */
package com.prirarix.whistle.common.entity;

public class SchoolCardBean {

	/**
	 * An inner class that is not static, so code that creates one directly needs an enclosing
	 * SchoolCardBean instance, as in card.new CardBgBean().
	 */
	public class CardBgBean {
		private int flag;
		private String img;
		public int getFlag() {
			return flag;
		}
		public String getImg() {
			return img;
		}
		public void setFlag(int flag) {
			this.flag = flag;
		}
		public void setImg(String img) {
			this.img = img;
		}
	};

	private CardBgBean master_bkg_img;
	private CardBgBean student_bkg_img;
	private CardBgBean teacher_bkg_img;
	private CardBgBean temp_bkg_img;
	public CardBgBean getMaster_bkg_img() {
		return master_bkg_img;
	}
	public CardBgBean getStudent_bkg_img() {
		return student_bkg_img;
	}
	public CardBgBean getTeacher_bkg_img() {
		return teacher_bkg_img;
	}
	public CardBgBean getTemp_bkg_img() {
		return temp_bkg_img;
	}
	public void setMaster_bkg_img(CardBgBean master_bkg_img) {
		this.master_bkg_img = master_bkg_img;
	}
	public void setStudent_bkg_img(CardBgBean student_bkg_img) {
		this.student_bkg_img = student_bkg_img;
	}
	public void setTeacher_bkg_img(CardBgBean teacher_bkg_img) {
		this.teacher_bkg_img = teacher_bkg_img;
	}
	public void setTemp_bkg_img(CardBgBean temp_bkg_img) {
		this.temp_bkg_img = temp_bkg_img;
	}
}
