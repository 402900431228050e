/*
 * Shows an image, received as a byte-array extra, in an ImageEditor with an active selection area,
 * and returns the selected part as a PNG file. onCreate decodes the "image" extra, takes the
 * "imageName" extra and deletes any leftover output file. Menu item 2 cuts the selected area, and
 * sendImageAndClose writes it to the app's files directory under
 * ImageSelectionActivity.SEND_BYTE_IMAGE_TAG, returning that path plus the name. Item 5 closes
 * without setting a result. The output file name is the one ImageSelectionActivity also writes and
 * deletes.
 */
package icg.android.imageselection;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;

import icg.android.controls.MainMenuBase;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.controls.messageBox.MessageBox;
import icg.android.imageselection.controls.ImageEditor;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.guice.GuiceActivity;

import java.io.File;
import java.io.FileOutputStream;

public class ImageScaleActivity extends GuiceActivity implements OnMenuSelectedListener{
    //keys to receive extras
    public static final String SEND_BYTE_IMAGE_TAG = "imageSelection";
    /**
     * Result extra key carrying imageName back to the caller.
     */
    public static final String ORIGINAL_FILE_NAME = "originalFileName";

    private ImageEditor imageEditor;

    //controls
    private MainMenuBase mainMenu;
    private RelativeLayoutForm layout;
    private MessageBox messageBox;
    private LayoutHelperImageSelection layoutHelper;

    /**
     * Stays empty unless an image arrives with extras, and is returned as ORIGINAL_FILE_NAME
     * either way.
     */
    private String imageName = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.imagescale);
        layout = findViewById(R.id.layout);
        layout.setGravity(Gravity.CENTER);

        Intent sourceIntent=getIntent();

        //Menu
        mainMenu = findViewById(R.id.mainMenu);
        mainMenu.setOnMenuSelectedListener(this);
        mainMenu.setTitle(MsgCloud.getMessage("ResizeImage"));
        messageBox = findViewById(R.id.messageBox);

        layoutHelper = new LayoutHelperImageSelection();
        // Needs mainMenu, layout and messageBox, so it must run after they are looked up.
        configureLayout();

        //Add the ImageEditor
        imageEditor = new ImageEditor(this);
        layout.addCustomView(0, 0, 0, imageEditor);
        imageEditor.setMinHeight(ScreenHelper.getScaled(125));
        imageEditor.setMinWidth(ScreenHelper.getScaled(125));
        imageEditor.setSelectionAreaActive(true);

        // Without an "image" extra the editor stays empty, and a confirm then depends on what
        // cutActualSelectedArea returns for an empty editor.
        byte[] imageAsByte = sourceIntent.getByteArrayExtra("image");
        if (imageAsByte != null) {
            imageEditor.setImage(BitmapFactory.decodeByteArray(imageAsByte, 0, imageAsByte.length));
            if (sourceIntent.getExtras() != null) {
                // Falls back to "Image" when extras exist but carry no imageName.
                imageName = sourceIntent.getExtras().getString("imageName", "Image");
                imageEditor.setImageName(imageName);
            }
        }

        //delete old file
        File workingFile = new File(getFilesDir(), ImageSelectionActivity.SEND_BYTE_IMAGE_TAG);
        // Clears the file left by an earlier run of this screen or of ImageSelectionActivity,
        // since both use the same file name.
        if (workingFile.exists())
            workingFile.delete();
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
                // A null area leads to RESULT_CANCELED in sendImageAndClose.
                sendImageAndClose(imageEditor.cutActualSelectedArea());
                break;
        }
    }

    private void sendImageAndClose(Bitmap imageBitmap){
        if(imageBitmap == null)
            setResult(Activity.RESULT_CANCELED);
        else {
            Intent intent = new Intent();

            try {
                File destinationFile = new File(this.getFilesDir(), ImageSelectionActivity.SEND_BYTE_IMAGE_TAG);

                // try-with-resources closes the stream before the path goes into the result, so
                // the file is fully written when the caller reads it.
                try (FileOutputStream out=new FileOutputStream(destinationFile)) {
                    // PNG is lossless, so compress ignores the quality value 1.
                    imageBitmap.compress(Bitmap.CompressFormat.PNG, 1, out);
                }

                // The caller gets the absolute file path under the "imageSelection" key, not the
                // image bytes.
                intent.putExtra(ImageSelectionActivity.SEND_BYTE_IMAGE_TAG, destinationFile.getAbsolutePath());
                intent.putExtra(ORIGINAL_FILE_NAME, imageName);
                setResult(Activity.RESULT_OK,intent);

            }
            catch (Exception ex){
                // Any failure while writing cancels the result instead of returning a path.
                setResult(Activity.RESULT_CANCELED);
            }
        }

        // Reached in all three outcomes, each after its setResult.
        finish();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        configureLayout();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Hands the current views to LayoutHelperImageSelection; runs at creation and on every
     * configuration change.
     */
    private void configureLayout(){
        layoutHelper.setMainMenu(mainMenu);
        layoutHelper.setFrame(layout);
        layoutHelper.setMessageBox(messageBox);
    }
}
