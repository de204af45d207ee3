package com.torrivex.android.ljbank;

import org.xml.sax.SAXException;

/** Callback that parses the help page and shows it once the task queue is done. */
class HelpXmlHandler extends Task {
	final LPHelpView helpView;
	HelpXmlHandler(LPHelpView h, int sort) {
		super(sort);
		helpView= h;
	}

	@Override
	public void execute(TaskQueue tq) throws SAXException {
		// Parsing uses this handler as its callback. A SAXException goes to the task queue.
		helpView.parseHelpXml(this);
	}
	
	@Override
	public void onResult(TaskQueue tq) {
		// Date views are refreshed before the base result handling.
		helpView.changeDateViews();
		super.onResult(tq);
	}
	
	@Override
	public void onFinish(TaskQueue tq) {
		BaseView.pageManager.showErrorPage(helpView, getErrorMessage(), true);
		super.onFinish(tq);
	}
}
