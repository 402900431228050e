package icg.android.cashcount;

import android.view.View;
import android.widget.RelativeLayout;

import icg.android.cashcount.frames.CoinDeclarationFrame;
import icg.android.cashcount.frames.ControlFrame;
import icg.android.cashcount.frames.DeclarationFrame;
import icg.android.cashcount.frames.ReportFrame;
import icg.android.cashcount.frames.SummaryFrame;
import icg.android.controls.LayoutHelper;
import icg.android.controls.ScreenHelper;

/**
 * The cash count screens: the menu along the top, the heading under it, and below it the steps
 * of the count at the left (in landscape) with the frame of the current step filling the rest.
 * In portrait the steps go under the heading and the frames take the whole width.
 */
public class LayoutHelperCashCount extends LayoutHelper {

	private static final int SUMMARY_HEIGHT = 90;
	private static final int STEPS_WIDTH = 300;
	private static final int STEPS_HEIGHT = 70;

	private int getFramesTop() {
		int top = getMenuHeight() + ScreenHelper.getScaled(SUMMARY_HEIGHT);
		return ScreenHelper.isHorizontal ? top : top + ScreenHelper.getScaled(STEPS_HEIGHT);
	}

	private int getFramesLeft() {
		return ScreenHelper.isHorizontal ? ScreenHelper.getScaled(STEPS_WIDTH) : 0;
	}

	private void place(View view, int left, int top, int width, int height) {
		if (view == null || !(view.getLayoutParams() instanceof RelativeLayout.LayoutParams))
			return;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
		params.setMargins(left, top, 0, 0);
		params.width = width;
		params.height = height;
		view.setLayoutParams(params);
	}

	private void placeFrame(View frame) {
		place(frame, getFramesLeft(), getFramesTop(), ScreenHelper.screenWidth - getFramesLeft(), ScreenHelper.screenHeight - getFramesTop());
	}

	public void setSummary(CashCountSummary summary) {
		place(summary, 0, getMenuHeight(), ScreenHelper.screenWidth, ScreenHelper.getScaled(SUMMARY_HEIGHT));
	}

	public void setSummaryFrame(SummaryFrame summaryFrame) {
		int top = getMenuHeight() + ScreenHelper.getScaled(SUMMARY_HEIGHT);
		if (ScreenHelper.isHorizontal)
			place(summaryFrame, 0, top, ScreenHelper.getScaled(STEPS_WIDTH), ScreenHelper.screenHeight - top);
		else
			place(summaryFrame, 0, top, ScreenHelper.screenWidth, ScreenHelper.getScaled(STEPS_HEIGHT));
		summaryFrame.setHorizontal(ScreenHelper.isHorizontal);
	}

	public void setReportFrame(ReportFrame reportFrame) {
		placeFrame(reportFrame);
	}

	/** Without steps (the X count) the report takes the whole width under the heading. */
	public void setReportFrameFullWidth(ReportFrame reportFrame) {
		int top = getMenuHeight() + ScreenHelper.getScaled(SUMMARY_HEIGHT);
		place(reportFrame, 0, top, ScreenHelper.screenWidth, ScreenHelper.screenHeight - top);
	}

	public void setDeclarationFrame(DeclarationFrame declarationFrame) {
		placeFrame(declarationFrame);
	}

	/** Without steps (the declaration screen) the frame takes the whole width under the menu. */
	public void setDeclarationFrameFullScreen(View declarationFrame) {
		place(declarationFrame, 0, getMenuHeight(), ScreenHelper.screenWidth, ScreenHelper.screenHeight - getMenuHeight());
	}

	public void setCoinDeclarationFrame(CoinDeclarationFrame coinDeclarationFrame) {
		placeFrame(coinDeclarationFrame);
	}

	public void setControlFrame(ControlFrame controlFrame) {
		placeFrame(controlFrame);
	}
}
