package icg.android.imageselection;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.controls.filenavigation.FolderAdapter;
import icg.android.controls.filenavigation.OnFolderAdapterListener;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.imageselection.controls.ImageAdapter;
import icg.android.imageselection.controls.ImageButton;
import icg.android.imageselection.controls.ImageEditor;
import icg.android.imageselection.controls.OnImageAdapterListener;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

import java.io.File;
import java.util.Iterator;
import java.util.List;

/**
 * Visual UI controls for image selection functionality (File browsing and 
 * image cropping).
 */
public class ImageSelectionFrame extends RelativeLayoutForm implements OnFolderAdapterListener, OnImageAdapterListener{

	/**
	 * Set once by setImageSelectionActivity; every click handler and initializeGrid use it, so it
	 * must be set before the grid exists or any button is pressed.
	 */
	private ImageSelectionActivity activity;
	private int flatButtonHeight, flatButtonWidth;
	private int backButtonHeight, backButtonWidth; 
	private int foldersListHeight;
	private int polaroidXPos, polaroidYPos;
	
	// IDs for the button controls 
	private final int BACK_BUTTON = 100;
	private final int DCIM_BUTTON = 101;
	private final int SDCARD_BUTTON = 102;
	private final int GALLERY_BUTTON = 103;
	private final int DOWNLOADS_BUTTON = 104;
	private final int IMAGE_EDITOR = 105;
	private final int PATH_LABEL = 106;
	private final int FOLDERS_LIST = 107;
	private final int IMAGES_GRID = 108;
	private final int USB_BUTTON = 109;
	
	private final int MAIN_MENU_HEIGHT = 60;
	private final int LEFT_MARGIN = 20;
	/**
	 * Stays 3 unless updateLayout sees a 16:9 screen, where it becomes 10.
	 */
	private int HORIZONTAL_CELL_SPACING = 3;
	/**
	 * Raised by one in setImageSelectionActivity when a USB path is known, before the grid is
	 * built.
	 */
	private int NUM_COLUMNS = 4;

	/**
	 * Stays empty unless the activity reports a USB path; the USB button is shown only when it is
	 * non-empty.
	 */
	private String usbPath = "";
	
	private final ListView foldersList;
	private final ImageEditor imageEditor; 
	
	/**
	 * Created in initializeGrid, so it is null until setImageSelectionActivity has run; showImages
	 * must not be called before then.
	 */
	private GridView imagesGrid;
	private final TextView pathLabel;
	
	public ImageSelectionFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Must run first: every position and size below is derived from the fields it sets.
		updateLayout();
		
		// We add the back previous folder button to go to the parent folder
		ImageButton backButton = new ImageButton(getContext());
		backButton.setText(MsgCloud.getMessage("Back"));
		backButton.setImage(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.imageselection_previous_folder));
		backButton.setOnButtonClickListener(this);
		
        addCustomView(BACK_BUTTON, LEFT_MARGIN, 0, backButtonWidth, backButtonHeight, backButton);
        
        // We establish the height of the folders list
        foldersListHeight = 640 - (2 * flatButtonHeight);
        
        // We add the DCIM button to take us to the camera folder
        int xstartDCIMButton = LEFT_MARGIN + (ScreenHelper.isHorizontal ? backButtonWidth : LEFT_MARGIN);
        int ystartDCIMButton = (ScreenHelper.isHorizontal ? 0 : backButtonHeight + foldersListHeight);
        
        addFlatButton(DCIM_BUTTON, xstartDCIMButton, ystartDCIMButton, flatButtonWidth, flatButtonHeight, MsgCloud.getMessage("DCIM"));
        
        // We add the MemoryCard button to navigate to the main folder of the SD card
        int xSdCardbutton = xstartDCIMButton + (HORIZONTAL_CELL_SPACING + flatButtonWidth - 1);

        addFlatButton(SDCARD_BUTTON, xSdCardbutton, ystartDCIMButton, flatButtonWidth, flatButtonHeight, MsgCloud.getMessage("MemoryCard"));
        
        // We add the Pictures button to navigate to the gallery
        int xGalleryButton = xSdCardbutton + (HORIZONTAL_CELL_SPACING + flatButtonWidth - 1);

        addFlatButton(GALLERY_BUTTON, xGalleryButton, ystartDCIMButton, flatButtonWidth, flatButtonHeight, MsgCloud.getMessage("Pictures"));
        
        // We add the Downloads button to navigate to downloads
        int xDownloadButton = xGalleryButton + (HORIZONTAL_CELL_SPACING + flatButtonWidth - 1);

        addFlatButton(DOWNLOADS_BUTTON, xDownloadButton, ystartDCIMButton, flatButtonWidth, flatButtonHeight, MsgCloud.getMessage("Downloads"));

        // We add the USB Devices button to navigate to the USB path
        int xUsbButton = xDownloadButton + (HORIZONTAL_CELL_SPACING + flatButtonWidth - 1);
        
        addFlatButton(USB_BUTTON, xUsbButton, ystartDCIMButton, flatButtonWidth, flatButtonHeight, MsgCloud.getMessage("USBDevicesShort"));
        // Hidden until setImageSelectionActivity finds a USB path.
        getViewById(USB_BUTTON).setVisibility(View.GONE);
        
        // We create the folders list to show the folders in the current folder location
        foldersList = new ListView(context);
        foldersList.setDividerHeight(0);
        
        
        FolderAdapter adapter = new FolderAdapter(context, ScreenHelper.getScaled(backButtonWidth), ScreenHelper.getScaled(backButtonHeight));
        adapter.setOnFolderAdapterListener(this);
        foldersList.setAdapter(adapter);
        
        // We add the folders list to the UI. For that we define its y coordinate
        int ystartFoldersList = flatButtonHeight;
        foldersListHeight = 640 - (2 * flatButtonHeight);
        addCustomView(FOLDERS_LIST, LEFT_MARGIN, ystartFoldersList, backButtonWidth, foldersListHeight, foldersList);
        
        // We add the ImageEditor to the UI at the defined coordinates
        imageEditor = new ImageEditor(getContext());
        addCustomView(IMAGE_EDITOR, polaroidXPos, polaroidYPos, imageEditor);

        // 16:9 landscape example: 125 + 20 + 62 + 2 = 209.
        int pathLabelX = flatButtonWidth + LEFT_MARGIN + (ScreenHelper.isHorizontal ? (flatButtonWidth / 2) + 2 : 0);
        int pathLabelY = ScreenHelper.isHorizontal
        		? foldersListHeight + MAIN_MENU_HEIGHT + (flatButtonHeight / 2)
        		: foldersListHeight + MAIN_MENU_HEIGHT + ScreenHelper.getScaled(backButtonHeight + LEFT_MARGIN) + foldersListHeight;
        
        pathLabel = addLabel(PATH_LABEL, pathLabelX, pathLabelY, "",			// We add the label with the current folder path
        		(LEFT_MARGIN + flatButtonWidth) * 4, FontType.SEGOE_CONDENSED, 
        		(ScreenHelper.isHorizontal ? 20 : 26), Color.parseColor("#969696"));
	}
	
	/**
	 * Initializes the images grid.
	 */
	private void initializeGrid(){
		
		// We add the grid of images with the defined coordinates
		imagesGrid = new GridView(activity);
		imagesGrid.setColumnWidth(ScreenHelper.getScaled(flatButtonWidth));
		imagesGrid.setNumColumns(NUM_COLUMNS);
		imagesGrid.setVerticalSpacing(ScreenHelper.getScaled(3));
		imagesGrid.setHorizontalSpacing(ScreenHelper.getScaled(HORIZONTAL_CELL_SPACING));
		
		// Integer division drops a partial row. 16:9 example: 540 / 125 = 4 rows, so 16 items, or
		// 20 with the USB column.
		int numRows = foldersListHeight / flatButtonWidth;
		int maxItems = numRows * NUM_COLUMNS;
		
		final ImageAdapter adapter = new ImageAdapter(activity, ScreenHelper.getScaled(flatButtonWidth - 4), ScreenHelper.getScaled(flatButtonWidth - 4), NUM_COLUMNS, maxItems);
		adapter.setOnImageAdapterListener(this);
		imagesGrid.setAdapter(adapter);
		
		int ystartImagesGrid = flatButtonHeight;
		int xstartImagesGrid = LEFT_MARGIN + backButtonWidth + 2;

		if (!ScreenHelper.isHorizontal) {
			ystartImagesGrid = MAIN_MENU_HEIGHT + foldersListHeight + ScreenHelper.getScaled(backButtonHeight);
			xstartImagesGrid = LEFT_MARGIN + LEFT_MARGIN;
		}
		
		// 16:9 example with four columns: (125 + 10 - 4) * 4 = 524.
		int gridWidth = (flatButtonWidth + HORIZONTAL_CELL_SPACING - 4) * NUM_COLUMNS;
		addCustomView(IMAGES_GRID, xstartImagesGrid, ystartImagesGrid, gridWidth, foldersListHeight, imagesGrid);
	}
	
	/**
	 * Defines the minimum size of the selection area.
	 * @param height the area height to be selected
	 * @param width the area width to be selected
	 */
	public void setSelectionSizes(int height, int width){
		imageEditor.setMinHeight(height);
		imageEditor.setMinWidth(width);
	}
	
	/**
	 * Activates or deactivates the selection area.
	 */
	public void setSelectionAreaActive(boolean active){
		imageEditor.setSelectionAreaActive(active);
	}
	
	/**
	 * Adapts the layout to the actual screen resolution.
	 */
	public void updateLayout(){

		switch (ScreenHelper.screenResolution){
			case RES16_9:
				flatButtonWidth = 125;
				flatButtonHeight = 50;
				polaroidXPos = 880;
				polaroidYPos = 50;
				HORIZONTAL_CELL_SPACING = 10;
				break;
			case RES4_3:
				polaroidXPos = 600;
				polaroidYPos = 50;
				flatButtonWidth = 100;
				flatButtonHeight = 50;
				break;
			default:
				break;
		}

		backButtonHeight = flatButtonHeight;
		// One and a half button widths with integer division. Example: 125 gives 187.
		backButtonWidth = flatButtonWidth + (flatButtonWidth / 2);
		
		// Portrait puts the editor right of two button widths and below the back button.
		if (!ScreenHelper.isHorizontal){
			polaroidXPos = ScreenHelper.getScaled(30) + flatButtonWidth * 2;
			polaroidYPos = backButtonHeight;
		}

		// Only the editor's margins are reapplied here; other controls keep the positions computed
		// in the constructor.
		setControlMargins(IMAGE_EDITOR, ScreenHelper.getScaled(polaroidXPos), ScreenHelper.getScaled(polaroidYPos));
	}
	
	public void setImageSelectionActivity(ImageSelectionActivity cActivity){
		this.activity = cActivity;
		// The USB column must be counted before initializeGrid reads NUM_COLUMNS.
		usbPath = cActivity.getKnownUsbPath();
		if (!usbPath.isEmpty()){
			getViewById(USB_BUTTON).setVisibility(View.VISIBLE);
			NUM_COLUMNS++;
		}
		initializeGrid();
	}
	
	/**
	 * Shows the folders passed as parameter in the folders list of the images selection
	 * UI.
	 */
	public void showFolders(List<File> folders){
		
		// The array keeps the list's iteration order; an empty list gives an empty array.
		File[] fileList = new File[folders.size()];
		int i=0;
		
		for (File file : folders) {
			fileList[i] = file;
			i++;
		}
		
		FolderAdapter folderAdapter = (FolderAdapter) foldersList.getAdapter();
		folderAdapter.setData(fileList);
	}
	
	/**
	 * Shows the images whose paths are passed as parameter as the ones that are in the
	 * current folder.
	 * 
	 */
	public void showImages(List<File> imageFiles){
		
		File[] fileList = new File[imageFiles.size()];
		int i=0;
		
		for (File imageFile : imageFiles) {
			fileList[i] = imageFile;
			i++;
		}
		
		ImageAdapter imageAdapter = (ImageAdapter) imagesGrid.getAdapter();
		imageAdapter.setData(fileList);
	}
		
	/**
	 * Shows the current folder path.
	 * @param currentPath The path of the current location in the files system.
	 */
	public void showCurrentPath(File currentPath){
		// currentPath must not be null.
		pathLabel.setText(currentPath.getAbsolutePath());
	}
	
	/**
	 * Opens the edition of the image passed as parameter.
	 */
	public void openImageEdition(String imageName, Bitmap bitmap){
		
		imageEditor.setImage(bitmap);
		imageEditor.setImageName(imageName);
	}
	
	/**
	 * Returns the currently selected area as a Bitmap.
	 */	
	public Bitmap getCurrentSelection(){
		return imageEditor.cutActualSelectedArea();
	}

	// Handles the clicks on the navigation buttons
	@Override
	protected void buttonClick(int id) {
		
		// The base handler runs before navigation.
		super.buttonClick(id);
		
		switch (id){
		case BACK_BUTTON:
			activity.openParentFolder();
			break;
		case DCIM_BUTTON:
			activity.openFolder(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
			break;
		case SDCARD_BUTTON:
			activity.openFolder(Environment.getExternalStorageDirectory());
			break;
		case GALLERY_BUTTON:
			activity.openFolder(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
			break;
		case DOWNLOADS_BUTTON:
			activity.openFolder(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));
			break;
		case USB_BUTTON:
			// Reachable only when the button is visible, so usbPath is non-empty here.
			activity.openFolder(new File(usbPath));
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onFolderClicked(File data) {
		activity.openFolder(data);
	}

	@Override
	public void onImageClicked(File data) {
		activity.loadImage(data);
	}
}
