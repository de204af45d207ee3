package com.torrivex.android.ljbank;

import java.io.Serializable;

/**
 * Serializable copy of a Channel: the home grid saves its channels as a Vector of these
 * (shortCuts.dat) and the shortcut editor gets and returns them as an Intent extra. One member per
 * Channel value; the comments name the Channel member each one carries.
 */
public class ChannelLocal implements Serializable {
	private static final long serialVersionUID = 1L;

	/** Channel.shortcut */
	public String shortcut;
	/** Channel.shortName */
	public String shortName;
	/** Channel.title */
	public String badge;
	/** Channel.description */
	public String tag;
	/** Channel.secure */
	public boolean selected;
	/** Channel.group */
	public SessionInfo group;

	private String title;
	private String icon;
	private String id;
	private String order;
	private String type;
	private String defaultFlag;
	private String url;
	private int level;
	private String fixed;
	private int image;
	private String extra;
	private String signRequired;
	private String description;
	private String category;

	public ChannelLocal() {
	}

	/** Channel name. */
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** Channel tag (the channel's request address). */
	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	/** Channel id. */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/** Channel number, as text. */
	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	/** Channel summary (the tab type "1", "2" or "3"). */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/** Channel detail ("1" puts the channel on the home grid). */
	public String getDefaultFlag() {
		return defaultFlag;
	}

	public void setDefaultFlag(String defaultFlag) {
		this.defaultFlag = defaultFlag;
	}

	/** Channel url. */
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/** Channel flags. */
	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	/** Channel parent id. */
	public String getFixed() {
		return fixed;
	}

	public void setFixed(String fixed) {
		this.fixed = fixed;
	}

	/** Channel sort type. */
	public int getImage() {
		return image;
	}

	public void setImage(int image) {
		this.image = image;
	}

	/** Channel label. */
	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	/** Channel subtitle ("1" = needs the signed-up service). */
	public String getSignRequired() {
		return signRequired;
	}

	public void setSignRequired(String signRequired) {
		this.signRequired = signRequired;
	}

	/** Channel subchannel (JSON of the sub-channels). */
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/** Channel param. */
	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}
}
