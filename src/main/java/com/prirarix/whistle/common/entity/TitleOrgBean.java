/*
 * Adds two string lists, org_name and post_name, to the fields inherited from OrgInfoBean. Both
 * lists are held as given and are null until set.
 */
package com.prirarix.whistle.common.entity;

import java.util.List;

/**
 * 我加入的组织
 *
 */
public class TitleOrgBean extends OrgInfoBean{
	
	private List<String> org_name;

	private List<String> post_name;

	public List<String> getOrg_name() {
		return org_name;
	}

	public List<String> getPost_name() {
		return post_name;
	}

	public void setOrg_name(List<String> org_name) {
		this.org_name = org_name;
	}

	public void setPost_name(List<String> post_name) {
		this.post_name = post_name;
	}

}
