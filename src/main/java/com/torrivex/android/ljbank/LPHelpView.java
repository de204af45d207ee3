package com.torrivex.android.ljbank;

import android.os.Bundle;
import android.util.Xml;

import org.xml.sax.SAXException;

/**
 * Help screen: opens a local page when helpFile is set, otherwise requests the page. While open it
 * replaces AppConfig.mainView and the shared tab bar with its own, and finish() puts the earlier
 * ones back.
 */
public class LPHelpView extends BaseView {
	String helpFile;
	LPLabel logLabel;
	BaseView previousView;
	LPTabBar previousTabBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Orientation is handled before the layouts are built.
		this.handleOrientation(getResources().getConfiguration().orientation);
		
		previousView=AppConfig.mainView;
		previousTabBar=mainTabBar;
		AppConfig.mainView=this;
		initLayouts(this);
		logLabel=new LPLabel(this, "show log", true, false, true);
		changeDateViews();
		AppUtils.refreshOnUiThread(this);
	}
	
	/**
	 * Clearing the transient state (the title bar's back) also closes this screen.
	 */
	@Override
	void clearTransientState() {
		super.clearTransientState();
		finish();
	}

	public void finish() {
		AppConfig.mainView=previousView;
		mainTabBar=previousTabBar;
		super.finish();
	}

	void changeDateViews(){
		if(helpFile!=null){
			AppUtils.parseXmlResponse(AppUtils.readAssetFile(helpFile, this), this);
		}else{
			adjustTableHeights();
		}
	}
	
	/**
	 * Reads baseUrl + "m_help.xml". One handler is created lazily and reused, and setup
	 * resets it before each parse.
	 */
	void parseHelpXml(Task cb) throws SAXException{
		StringBuffer helpUrlBuffer=new StringBuffer(AppConfig.baseUrl);
		helpUrlBuffer.append("m_help.xml");
		
		if(pageManager.xmlHandler==null){
			pageManager.xmlHandler=new PageXmlHandler(pageManager);
		}
		pageManager.xmlHandler.setup(0, this);
		Xml.parse(pageManager.httpManager.fetchText(helpUrlBuffer.toString(), cb), pageManager.xmlHandler);
	}
	
	void adjustTableHeights(){
		pageManager.taskQueue.showTask(this, new HelpXmlHandler(this, 0), false);
		// The request is queued before progress message 3 is shown.
		pageManager.taskQueue.setTitle(BoxBitmaps.getProgressMessage(3));
	}
}
