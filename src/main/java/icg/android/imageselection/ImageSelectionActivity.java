/*
 * Lets the user browse device storage for an image and return it, either as a saved bitmap file or
 * as the file's path. onCreate reads the extras (title, minimum selection size, direct selection,
 * path mode, delete allowed), sets up the frame and FileSystemService, chooses a start folder and
 * lists its folders and files. The frame then calls back openFolder, openParentFolder and
 * loadImage. loadImage decodes on a background thread, then either returns the image at once
 * (direct selection) or opens it in the frame for cropping. Menu item 2 returns the selected area
 * or, in path mode, the chosen path; item 7 returns a delete request. The static
 * lastWorkingDirectory keeps the folder between launches.
 */
package icg.android.imageselection;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import icg.android.controls.MainMenuBase;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.messageBox.MessageBox;
import icg.android.database.services.filesystem.FileSystemService;
import icg.android.device.DevicesProvider;
import icg.android.imageutil.ImageUtil;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.devices.utils.ResourceGetter;
import icg.guice.GuiceActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class ImageSelectionActivity extends GuiceActivity implements OnMenuSelectedListener{

    private FileSystemService fileSystemService;
    /**
     * Set by loadImage on its worker thread, and read when building the result name or path.
     */
    private File lastSelectedImage;
    /**
     * Stays empty unless checkIfUSBPathIsRegistered finds a directory; callers read it through
     * getKnownUsbPath.
     */
    private String knownUsbPath = "";

    //controls
    private MainMenuBase mainMenu;
    private ImageSelectionFrame imageSelectionFrame;
    private MessageBox messageBox;
    private LayoutHelperImageSelection layoutHelper;

    //keys to receive extras
    public static final String MIN_WIDTH = "minWidth";
    public static final String MIN_HEIGHT = "minHeight";

    public static final String TITLE = "title";
    public static final String SEND_BYTE_IMAGE_TAG = "imageSelection";
    public static final String SEND_IMAGE_PATH = "imagePath";
    public static final String PATH_MODE = "isPathMode";
    public static final String DIRECT_SELECTION = "directSelection";
    public static final String ORIGINAL_FILE_NAME = "originalFileName";
    public static final String DELETE_CURRENT_IMAGE = "deleteImage";

    //constants
    private final int MAX_OPEN_IMAGE_WIDTH = 2000;
    private final int MAX_OPEN_IMAGE_HEIGHT = 2000;

    private boolean directSelection = false;
    private boolean isPathMode;

    //allows to stay on the image source folder
    public static File lastWorkingDirectory;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.imageselection);
        Intent sourceIntent=getIntent();

        // These stay 0 when there are no extras at all. The scaled defaults of 128 and 64 apply
        // only when extras exist but lack these keys.
        int minWidth = 0, minHeight = 0;
        String title = "";
        boolean allowDeleteImage = false;

        if (sourceIntent != null && sourceIntent.getExtras() != null) {
            title = sourceIntent.getExtras().getString(TITLE, "");

            minHeight = sourceIntent.getIntExtra(MIN_HEIGHT, ScreenHelper.getScaled(128));
            minWidth = sourceIntent.getIntExtra(MIN_WIDTH, ScreenHelper.getScaled(64));

            directSelection = sourceIntent.getBooleanExtra(DIRECT_SELECTION, false);
            isPathMode = sourceIntent.getBooleanExtra(PATH_MODE, false);
            allowDeleteImage = sourceIntent.getBooleanExtra("allowDeleteImage", false);
        }

        //Menu
        mainMenu = findViewById(R.id.mainMenu);
        if (isDoubleMenu())
            mainMenu.setDoubleMenuMode(true);
        mainMenu.setOnMenuSelectedListener(this);
        mainMenu.setTitle(title);
        if(allowDeleteImage)
            mainMenu.addDeleteToRight();

        messageBox = findViewById(R.id.messageBox);
        imageSelectionFrame = findViewById(R.id.frame);
        // Height comes first in this call.
        imageSelectionFrame.setSelectionSizes(minHeight, minWidth);

        //enable selection area for images only
        imageSelectionFrame.setSelectionAreaActive(!isPathMode);

        layoutHelper = new LayoutHelperImageSelection();
        configureLayout();

        fileSystemService = new FileSystemService();
        checkIfUSBPathIsRegistered();

        imageSelectionFrame.setImageSelectionActivity(this);
        // Reopens the folder of the last successful choice instead of the service's default.
        if(lastWorkingDirectory != null) // If the user use an image, keep the current folder view.
            fileSystemService.openDir(lastWorkingDirectory);

        //Fall back to the emulated storage when the root shows no folders
        if(fileSystemService.getCurrentPath().toString().equals("/") && fileSystemService.listFolders().isEmpty() && new File("/storage/emulated/0").exists())
            fileSystemService.openDir(new File("/storage/emulated/0"));

        // Shows the start folder, after any reopening or fallback above.
        imageSelectionFrame.showCurrentPath(fileSystemService.getCurrentPath());

        //delete old file
        File workingFile = new File(getFilesDir(), ImageSelectionActivity.SEND_BYTE_IMAGE_TAG);
        // This file name is shared with ImageScaleActivity; removing it keeps an earlier result
        // from lingering.
        if (workingFile.exists())
            workingFile.delete();

        initUIData();
    }

    private void initUIData(){
        showFolders();
        showFiles();
    }

    public String getKnownUsbPath() {
        return knownUsbPath;
    }

    /**
     * The thread starts before the progress dialog is shown. Both hide calls are posted through
     * runOnUiThread, so when loadImage runs on the UI thread they execute after this show.
     */
    public void loadImage(File imageToOpen){
        new Thread(){
            @Override
            public void run() {
                lastSelectedImage = imageToOpen;

                if (directSelection) {
                    BitmapFactory.Options optionsBitmap = new BitmapFactory.Options();
                    optionsBitmap.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    // decodeFile returns null for a file it cannot decode, and sendImageAndClose
                    // then cancels.
                    final Bitmap image = BitmapFactory.decodeFile(imageToOpen.getAbsolutePath(), optionsBitmap);
                    runOnUiThread(() -> {
                        sendImageAndClose(image);
                        hideProgressDialog();
                    });
                }
                else {
                    final Bitmap image = ImageUtil.getScaledBitmap(imageToOpen, MAX_OPEN_IMAGE_WIDTH, MAX_OPEN_IMAGE_HEIGHT);
                    showImage(imageToOpen.getName(), image);

                    super.run();
                }
            }
        }.start();
        showProgressDialog(MsgCloud.getMessage("Loading"));
    }

    /**
     * Called from the worker thread, so the frame is updated on the UI thread.
     */
    private void showImage(String imageName, Bitmap image) {
        runOnUiThread(() ->  {
            imageSelectionFrame.openImageEdition(imageName, image);
            hideProgressDialog();
        });
    }

    @Override
    public void onMenuSelected(Object sender, int menuItem) {
        switch (menuItem) {
            //Exit
            case 5:
                finish();
                break;

            //Send image and close
            case 2:
                // In path mode the file itself is returned rather than a crop of it.
                if(!isPathMode)
                    sendImageAndClose(imageSelectionFrame.getCurrentSelection());
                else
                    sendImagePathAndClose();
                break;

            //Delete
            case 7:
                sendDeleteImage();
                break;
        }
    }

    private void sendDeleteImage(){
        Intent intent = new Intent();
        // Carries only the flag with RESULT_OK and no image, leaving the deletion to the caller.
        intent.putExtra(DELETE_CURRENT_IMAGE, true);
        setResult(Activity.RESULT_OK,intent);
        finish();
    }

    private void sendImageAndClose(Bitmap imageBitmap){
        if(imageBitmap == null)
            setResult(Activity.RESULT_CANCELED);
        else {
            //save folder to keep the view
           lastWorkingDirectory = fileSystemService.getCurrentPath();

            Intent intent = new Intent();
            try {
                File destinationFile = new File(this.getFilesDir(), SEND_BYTE_IMAGE_TAG);

                try (FileOutputStream out=new FileOutputStream(destinationFile)) {
                    // When the display device's model matches one entry of ResourceGetter.Display,
                    // the bitmap is written as JPEG at quality 20, giving a smaller, lossy file.
                    // Otherwise, including when there is no display device, PNG is used and its
                    // quality value is ignored.
                    if (DevicesProvider.getDisplayDev() != null && DevicesProvider.getDisplayDev().getModel().equals(ResourceGetter.Display.HioPos_Go.getName()))
                        //Bitmap.CompressFormat.JPEG to reduce the size of the image, 100 = no compression, 0 = max compression
                        imageBitmap.compress(Bitmap.CompressFormat.JPEG, 20, out); //100 = max quality
                    else
                        imageBitmap.compress(Bitmap.CompressFormat.PNG, 1, out);
                }

                intent.putExtra(SEND_BYTE_IMAGE_TAG, destinationFile.getAbsolutePath());
                // If no file was loaded, this getName call throws inside the try, and the result
                // becomes RESULT_CANCELED.
                intent.putExtra(ORIGINAL_FILE_NAME, lastSelectedImage.getName());
                setResult(Activity.RESULT_OK,intent);

            }
            catch (Exception ex){
                setResult(Activity.RESULT_CANCELED);
            }
        }
        finish();
    }

    public void sendImagePathAndClose() {
        // Requires a prior loadImage; without one the caller gets RESULT_CANCELED.
        if (lastSelectedImage == null)
            setResult(Activity.RESULT_CANCELED);
        else {
            //save folder to keep the view
            lastWorkingDirectory = fileSystemService.getCurrentPath();

            Intent intent = new Intent();
            intent.putExtra(SEND_IMAGE_PATH, lastSelectedImage.toString());
            setResult(Activity.RESULT_OK, intent);
        }

        finish();
    }

    private void configureLayout(){
        layoutHelper.setMainMenu(mainMenu);
        layoutHelper.setFrame(imageSelectionFrame);
        layoutHelper.setMessageBox(messageBox);
    }

    public void openFolder(File folder) {
        // When openDir fails, the listings and shown path stay as they were and only a warning
        // appears.
        if (fileSystemService.openDir(folder)) {
            showFolders();
            showFiles();
            imageSelectionFrame.showCurrentPath(fileSystemService.getCurrentPath());
        } else
            messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CantOpenFolder"));
    }

    /**
     * Tries the fixed mount first, then entries under /storage, skipping names ending in
     * "emulated" or "self" or containing "sdcard". The first remaining entry that passes checkDir
     * wins, in listing order. For example, with emulated, self and 1234-ABCD present, knownUsbPath
     * becomes "/storage/1234-ABCD" if checkDir accepts it.
     */
    private void checkIfUSBPathIsRegistered() {
        File usbPathTest = new File("/mnt/usb_storage");
        if (fileSystemService.checkDir(usbPathTest))
            knownUsbPath = "/mnt/usb_storage";
        else {
            File internalPath = new File("/storage"); // list all storage entries
            File[] internalDirs = internalPath.listFiles();

            // listFiles returns null when /storage cannot be listed, leaving knownUsbPath empty.
            if (internalDirs != null) {
                for (File file : internalDirs) {
                    if (file.getName().endsWith("emulated")
                            || file.getName().endsWith("self")
                            || file.getName().contains("sdcard"))
                        continue;

                    if (fileSystemService.checkDir(file)) {
                        knownUsbPath = file.getAbsolutePath();
                        return;
                    }
                }
            }

        }
    }

    public void openParentFolder() {
        if (fileSystemService.openParent()) {
            showFolders();
            showFiles();
            imageSelectionFrame.showCurrentPath(fileSystemService.getCurrentPath());
        } else
            messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CantOpenFolder"));
    }

    public void showFolders() {
        List<File> currentDirFolders = fileSystemService.listFolders();
        // An empty list is not passed on, so the frame's folder view is not updated in that case.
        // showFiles, by contrast, always passes its list.
        if (!currentDirFolders.isEmpty())
            imageSelectionFrame.showFolders(currentDirFolders);
    }

    public void showFiles() {
        imageSelectionFrame.showImages(fileSystemService.listFiles());
    }
}
