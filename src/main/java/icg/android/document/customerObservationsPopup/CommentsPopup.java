/*
 * Builds a rounded card entirely in code: a title strip, a fixed-height scrolling column of
 * comment rows, and a row of three equal buttons (New, Print, Close), hidden at first.
 * setDataSource copies the given comments into the protected list and rebuilds every row, wiring a
 * touch on a row to onEditClick only while edition is allowed. The buttons lead to onNewClick, to
 * onPrintClick and to hiding plus the optional closeHandler. setLayout sizes and places the card
 * when its parent is a RelativeLayout, and show and hide switch its visibility.
 */
package icg.android.document.customerObservationsPopup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.comment.Comment;

import java.util.ArrayList;
import java.util.List;

/**
 * A popup listing observations (comments), each one touchable to edit it when editing is allowed,
 * with buttons to add one, print them and close. Subclasses tell where the buttons go.
 */
public abstract class CommentsPopup extends LinearLayout {

	/**
	 * Scaled from 660 on mobile screens and from 560 otherwise; setLayout uses it both as the
	 * width and to work out the left margin.
	 */
	private final int popupWidth = ScreenHelper.getScaled(ScreenHelper.isMobileScreen() ? 660 : 560);
	private final int padding = ScreenHelper.getScaled(15);
	private final LinearLayout rowsLayout;
	private final TextView newButton;
	/**
	 * The list the rows are built from. Print and Close pass copies of it, so a receiver that
	 * changes the list it gets does not change this one.
	 */
	protected final List<Comment> comments = new ArrayList<>();
	/**
	 * True until setDataSource says otherwise, so the New button works before any data is given.
	 */
	private boolean allowEdition = true;
	/** Told of the comments when the popup is closed, when someone needs them. */
	protected java.util.function.Consumer<List<Comment>> closeHandler;

	protected CommentsPopup(Context context, AttributeSet attrs, String title) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setPadding(padding, padding, padding, padding);
		GradientDrawable background = new GradientDrawable();
		background.setColor(0xFF3A3B3C);
		background.setCornerRadius(ScreenHelper.getScaled(6));
		setBackground(background);
		// A clickable view takes the touches it receives, so touches on the card do not reach the
		// views behind it.
		setClickable(true);

		// The title gets a fixed scaled height of 50 and the full width.
		addView(createText(title, 26, 0xFFEFEFEF), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenHelper.getScaled(50)));

		ScrollView scrollView = new ScrollView(context);
		rowsLayout = new LinearLayout(context);
		rowsLayout.setOrientation(VERTICAL);
		scrollView.addView(rowsLayout, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// The scroll area has a fixed scaled height of 360, so a long list scrolls instead of
		// making the popup taller.
		addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenHelper.getScaled(360)));

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(HORIZONTAL);
		// Kept in a field so setDataSource can enable or dim it.
		newButton = createButton(MsgCloud.getMessage("New"), 0xFF70A965, v -> onNewClick());
		// A width of 0 with weight 1 on each of the three buttons splits the row into equal
		// thirds.
		buttons.addView(newButton, new LinearLayout.LayoutParams(0, ScreenHelper.getScaled(60), 1));
		buttons.addView(createButton(MsgCloud.getMessage("Print"), 0xFF555555, v -> onPrintClick(new ArrayList<>(comments))), new LinearLayout.LayoutParams(0, ScreenHelper.getScaled(60), 1));
		buttons.addView(createButton(MsgCloud.getMessage("Close"), 0xFFB54B4B, v -> {
			// The popup hides before the handler runs. With no closeHandler set, Close only hides
			// it.
			hide();
			if (closeHandler != null)
				closeHandler.accept(new ArrayList<>(comments));
		}), new LinearLayout.LayoutParams(0, ScreenHelper.getScaled(60), 1));
		LinearLayout.LayoutParams buttonsParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		buttonsParams.topMargin = padding;
		addView(buttons, buttonsParams);
		setVisibility(INVISIBLE);
	}

	private TextView createText(String text, int size, int color) {
		TextView view = new TextView(getContext());
		view.setText(text);
		view.setTextColor(color);
		view.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		// The size is already scaled, so it is given in raw pixels and not converted again.
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(size));
		view.setGravity(Gravity.CENTER_VERTICAL);
		return view;
	}

	private TextView createButton(String caption, int color, View.OnClickListener onClick) {
		TextView button = createText(caption, 22, Color.WHITE);
		button.setGravity(Gravity.CENTER);
		button.setBackgroundColor(color);
		button.setOnClickListener(onClick);
		return button;
	}

	protected abstract void onNewClick();

	protected abstract void onEditClick(Comment comment);

	protected abstract void onPrintClick(List<Comment> comments);


	/** The comments to show; allowEdition lets them be added and touched to edit. */
	public void setDataSource(List<Comment> comments, boolean allowEdition) {
		// The rows are rebuilt from scratch each time; a null list leaves the popup empty.
		this.allowEdition = allowEdition;
		this.comments.clear();
		if (comments != null)
			this.comments.addAll(comments);
		newButton.setEnabled(allowEdition);
		// When edition is off, New is disabled and drawn at 40% opacity.
		newButton.setAlpha(allowEdition ? 1f : 0.4f);
		rowsLayout.removeAllViews();
		for (Comment comment : this.comments) {
			// A null description shows as empty text. A customer name goes on a line of its own
			// above it, so name "Ann" with a null description gives "Ann\n".
			String text = comment.description == null ? "" : comment.description;
			if (comment.getCustomerName() != null && !comment.getCustomerName().isEmpty())
				text = comment.getCustomerName() + "\n" + text;
			TextView row = createText(text, 20, Color.WHITE);
			row.setPadding(padding, padding / 2, padding, padding / 2);
			row.setBackgroundColor(0xFF4A4B4C);
			if (allowEdition)
				row.setOnClickListener(v -> onEditClick(comment));
			LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// Keeps a gap of at least one pixel between rows even when scaling 2 rounds down to 0.
			rowParams.bottomMargin = Math.max(1, ScreenHelper.getScaled(2));
			rowsLayout.addView(row, rowParams);
		}
	}

	public boolean isEditionAllowed() {
		return allowEdition;
	}

	/** The popup's width, centred on the screen. */
	public void setLayout() {
		// Any other kind of layout params leaves the popup untouched.
		if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
			params.width = popupWidth;
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			// Example: a screen 1280 wide with a popup 560 wide gives a left margin of
			// (1280-560)/2 = 360. A screen narrower than the popup gives 0. The top margin is
			// always a scaled 100.
			params.setMargins(Math.max(0, (ScreenHelper.screenWidth - popupWidth) / 2), ScreenHelper.getScaled(100), 0, 0);
			setLayoutParams(params);
		}
	}

	public void show() {
		setVisibility(VISIBLE);
		// Raises the card above its siblings so it is not drawn beneath them.
		bringToFront();
	}

	public void hide() {
		setVisibility(INVISIBLE);
	}

	public boolean isVisible() {
		// Only VISIBLE counts; INVISIBLE and GONE both give false.
		return getVisibility() == VISIBLE;
	}
}
