package com.torrivex.android.ljbank;

import android.os.Bundle;
import android.util.Xml;

import org.xml.sax.SAXException;

/**
 * Help screen: opens a local page when helpFile is set, otherwise requests the page.
 */
public class LPHelpView extends BaseView {
	String helpFile;
	LPLabel logLabel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Orientation is handled before the layouts are built.
		this.handleOrientation(getResources().getConfiguration().orientation);
		
		AppConfig.mainView=this;
		initLayouts(this);
		logLabel=new LPLabel(this, "show log", true, false, true);
		changeDateViews();
		AppUtils.refreshOnUiThread(this);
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
