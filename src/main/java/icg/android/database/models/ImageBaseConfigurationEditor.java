/*
 * Edits an ImageBaseConfiguration in memory, changing its language list, images, cover mode, cover
 * video and numbered cover image sequence. Each change is recorded through modification flags plus
 * lists of files to upload and resource names to delete. The configuration must be supplied
 * through setBaseConfiguration before any editing method runs, since they all dereference it.
 * Cover sequence images are named by position ("0", "1", ...) and staged in a tmp folder under a
 * working directory built from the internal files path and the object path; deleting or reordering
 * rewrites those files and both lists together. Language changes, saves and errors go to the kiosk
 * listener and the sitting listener, whichever are set.
 */
package icg.android.database.models;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.kiosk.OnKioskConfigurationEditorListener;
import icg.android.database.models.sitting.OnSittingConfigurationEditorListener;
import icg.android.database.services.filesystem.FileSystemService;
import icg.android.database.services.pos.DaoPos;
import icg.android.database.services.shop.DaoShop;
import icg.tpv.entities.ImageBaseConfiguration;
import icg.tpv.entities.kiosk.KioskLanguagePosition;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.shop.PosConfiguration;
import icg.tpv.entities.utilities.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Editor for {@link ImageBaseConfiguration}.
 */
public class ImageBaseConfigurationEditor {

	/**
	 * Supplies the internal files path and the POS compared in isCurrentPosInEdition.
	 */
	protected final IConfiguration configuration;

	protected Pos currentPos;
	protected PosConfiguration currentPosConfiguration;

	protected final DaoPos daoPos;
	protected final DaoShop daoShop;
	private final FileSystemService fileSystemService;

	/**
	 * The configuration under edit; every setter mutates it in place, and it stays null until
	 * setBaseConfiguration is called.
	 */
	private ImageBaseConfiguration imageConfiguration;
	
	/**
	 * The kiosk and sitting listeners are optional and independent, and each send method notifies
	 * whichever of them are set.
	 */
	private OnKioskConfigurationEditorListener listener;
    private OnSittingConfigurationEditorListener sittingListener;
	
	/**
	 * objectPath is appended to the internal files directory as basePath + "/" + objectPath, and
	 * that directory becomes the root for tmp staging.
	 */
	public ImageBaseConfigurationEditor(IConfiguration configuration, DaoPos daoPos, DaoShop daoShop, String objectPath){
		
		this.daoPos = daoPos;
		this.daoShop = daoShop;
		this.configuration = configuration;
		
		String basePath = configuration.getInternalFilesDirPath();
		String fullPath = basePath + "/" + objectPath;
		
		fileSystemService = new FileSystemService(fullPath);
		// The DAO is given this same FileSystemService, so both work under one directory.
		daoPos.setFileSystemService(fileSystemService);
		
	}
	
	public void setOnKioskEditorListener(OnKioskConfigurationEditorListener listener){
		
		this.listener = listener;
		
	}

    public void setOnSittingEditorListener(OnSittingConfigurationEditorListener listener){

        this.sittingListener = listener;

    }

	protected void setBaseConfiguration(ImageBaseConfiguration baseConfiguration) {
		
		this.imageConfiguration = baseConfiguration;
		
	}	
	
	/**
	 * Unchecking removes only the first entry with that language id, and the break stops the
	 * for-each right after the list changes; checking appends without looking for an existing
	 * entry, so the same id can appear twice.
	 */
	public void changeLanguageList(int languageId, boolean check) {
		if (!check) {
			//we have to remove the item from the list
			for (KioskLanguagePosition languagePosition : imageConfiguration.selectedLanguagesList) {
				if (languagePosition.languageId == languageId) {
					imageConfiguration.selectedLanguagesList.remove(languagePosition);
					break;
				}
			}
		}
		else {
			//we have to add the item to the list
            imageConfiguration.selectedLanguagesList.add(new KioskLanguagePosition(languageId));	
		}

        // Both modification flags are set before listeners receive the updated list together with
        // the check value.
        setLanguageListAsModified();

        sendLanguageListChanged(check);
	}

    private void setLanguageListAsModified() {
        imageConfiguration.isLanguageListModified = true;
        imageConfiguration.isModified = true;
    }

    /**
     * Replaces the list reference outright and marks it modified, without notifying listeners.
     */
    public void changeLanguagePositions(List<KioskLanguagePosition> languagePositions) {

        imageConfiguration.selectedLanguagesList = languagePositions;

        setLanguageListAsModified();
    }

    /**
     * Each image setter stores the bytes, sets its own changed flag, and raises both isModified
     * and anImageHasChanged.
     */
    public void setBannerImage(byte[] imageBase64) {

        imageConfiguration.bannerImage = imageBase64;
		imageConfiguration.isBannerImageChanged = true;
		imageConfiguration.isModified = true;
        imageConfiguration.anImageHasChanged = true;
    }

    public void setLogoImage(byte[] imageBase64) {

        imageConfiguration.logoImage = imageBase64;
		imageConfiguration.isLogoImageChanged = true;
		imageConfiguration.isModified = true;
        imageConfiguration.anImageHasChanged = true;
    }
	
	public void setBackgroundImage(byte[] imageBase64) {

        imageConfiguration.backgroundImage = imageBase64;
		imageConfiguration.isBackgroundImageChanged = true;
		imageConfiguration.isModified = true;
        imageConfiguration.anImageHasChanged = true;
    }

	public void setOutOfServiceImage(byte[] imageBase64) {

		imageConfiguration.outOfServiceImage = imageBase64;
		imageConfiguration.isOutOfServiceImageChanged = true;
		imageConfiguration.isModified = true;
        imageConfiguration.anImageHasChanged = true;
    }

    public void setEndSaleImage(byte[] imageBase64) {

        imageConfiguration.endSaleImage = imageBase64;
        imageConfiguration.isEndSaleImageChanged = true;
        imageConfiguration.isModified = true;
        imageConfiguration.anImageHasChanged = true;
    }


    // COVER PAGE INFO
    //-----------------------------------------------------------------------------------------------------------------------------------------

	public void setCoverMode(int coverMode){

		// Selecting the current mode again does nothing; an actual switch drops pending uploads,
		// deletions and the cover image, and keeps the previous mode in oldCoverMode.
		if (imageConfiguration.coverMode != coverMode){

            //clear old values
			imageConfiguration.resourcesToUpload.clear();
			imageConfiguration.resourcesToDelete.clear();
			// Clearing the cover image this way also raises the image change flags.
			setCoverImage(null);

			imageConfiguration.oldCoverMode = imageConfiguration.coverMode;
			imageConfiguration.coverMode = coverMode;
			imageConfiguration.isModified = true;
		}
	}

    public void setCoverImage(byte[] imageBase64){

        imageConfiguration.coverImage = imageBase64;
        imageConfiguration.isCoverImageChanged = true;
        imageConfiguration.isModified = true;
        imageConfiguration.anImageHasChanged = true;
    }

    /**
     * Only the sequence flag and isModified change; anImageHasChanged is left as it is.
     */
    public void setCoverImageSequenceInterval(int interval){

        imageConfiguration.coverImageSequenceInterval = interval;
        imageConfiguration.isCoverImageSequenceChanged = true;
        imageConfiguration.isModified = true;
    }

    public void addCoverSequenceImage(File imageFile){

        try {

            // The new image is named after the current sequence size, so with "0", "1" and "2"
            // present it becomes "3".
            String sequenceImage = String.valueOf(imageConfiguration.getCoverImageSequence().size());
            File newImage = new File(fileSystemService.getCurrentPath().getAbsolutePath() + "/tmp", sequenceImage);
            FileUtils.bulkFileData(imageFile, newImage);

            imageConfiguration.resourcesToUpload.add(newImage);
            imageConfiguration.getCoverImageSequence().add(sequenceImage);

            imageConfiguration.isCoverImageSequenceChanged = true;
            imageConfiguration.isModified = true;

        }
        catch (IOException ex){

            // On IOException the sequence and upload list stay unchanged and the error goes to the
            // listeners.
            sendException(ex);
        }
    }

    /**
     * Deleting an image closes the gap by renumbering every later image one position down. With
     * "0" to "3", deleting "1" copies file 2 to tmp/1 and file 3 to tmp/2, leaves the sequence as
     * "0", "1", "2", and queues "1" for deletion.
     */
    public void deleteCoverSequenceImage(String imageName){

        try {
            // A name that is not an integer gives -1, and the call then does nothing.
            int imageIndex = getSequenceImageIndex(imageName);
            if (imageIndex > -1){

                //to avoid loop modification
                int maxCountSequence = imageConfiguration.getCoverImageSequence().size();

                //delete image
                removeResourceFromUploadList(imageName);
                // Passing a String removes the matching name, not the element at an index.
                imageConfiguration.getCoverImageSequence().remove(imageName);
                imageConfiguration.resourcesToDelete.add(imageName);

                File tmpDir = fileSystemService.getFile("tmp");

                //shift every following image one position down
                int nextIndex = imageIndex + 1;
                // The bound is the size captured before the removal, so the loop still reaches the
                // old last index.
                for (int i = nextIndex; i < maxCountSequence; i++){

                    String newSequence = String.valueOf(i);
                    String oldSequence = String.valueOf(i - 1);

                    // Looks in tmp first, then in the base directory.
                    File fileToMove = getCorrespondingFile(newSequence);
                    if (fileToMove != null){

                        File newImage = new File(tmpDir, oldSequence);
                        FileUtils.bulkFileData(fileToMove, newImage);

                        // Only staged copies in tmp are deleted; a file in the base directory is
                        // left in place.
                        if (fileToMove.getParentFile().getName().equals("tmp"))
                            fileToMove.delete();

                        // The pending upload under the old name is dropped, and the renumbered
                        // copy is queued instead.
                        removeResourceFromUploadList(fileToMove.getName());

                        imageConfiguration.resourcesToUpload.add(newImage);
                        imageConfiguration.getCoverImageSequence().remove(newSequence);
                        // The name is reinserted at its new position, keeping list order equal to
                        // numeric order.
                        imageConfiguration.getCoverImageSequence().add(i - 1, oldSequence);
                    }
                }

                //the deleted image was the last one, so no following image overwrote its file
                if (nextIndex == maxCountSequence){

                    // When the last image is deleted there is nothing to shift, so only its own
                    // staged file is deleted and its upload entry dropped.
                    String removeSequence = String.valueOf(imageIndex);

                    File fileToDelete = getCorrespondingFile(removeSequence);
                    if (fileToDelete != null){

                        if (fileToDelete.getParentFile().getName().equals("tmp"))
                            fileToDelete.delete();

                        removeResourceFromUploadList(fileToDelete.getName());
                        imageConfiguration.getCoverImageSequence().remove(removeSequence);
                    }
                }

                imageConfiguration.isCoverImageSequenceChanged = true;
                imageConfiguration.isModified = true;
            }

        }
        catch (Exception ex){

            sendException(ex);
        }
    }

    /**
     * Receives the cover files in their new order and renames them 0 to n-1 in that order.
     */
    public void reorderCoverImageSequence(List<File> files){

        if (files == null || files.isEmpty())
            return;

        try{
            // Pending uploads and the sequence are rebuilt from scratch, and every given file name
            // is queued for deletion.
            imageConfiguration.resourcesToUpload.clear();
            imageConfiguration.getCoverImageSequence().clear();

            //we need to move files to a temporally folder in order to prevent changes
            List<File> tmpList = new ArrayList<>(files.size());

            File tmpDir = fileSystemService.getFile("tmp");
            for (File file : files){

                imageConfiguration.resourcesToDelete.add(file.getName());

                // Every source is first copied to a backup_ file because a new name can match a
                // file not yet read; with files "2" then "0", writing tmp/0 from file 2 first
                // could overwrite file 0 before it was copied.
                String tmpId = "backup_" + file.getName();
                File tmpFile = new File(tmpDir, tmpId);

                FileUtils.bulkFileData(file, tmpFile);
                tmpList.add(tmpFile);
            }

            // A file's position in the given list becomes its new name: the first becomes "0", the
            // second "1".
            int name = 0;
            for (File tmpFile : tmpList){

                String fileName = String.valueOf(name);
                File newFile = new File(tmpDir, fileName);

                FileUtils.bulkFileData(tmpFile, newFile);

                imageConfiguration.getCoverImageSequence().add(fileName);
                imageConfiguration.resourcesToUpload.add(newFile);

                name++;
            }

            //clean tmpList
            for (File tmpFile : tmpList){
                // Only the backups are removed; the renumbered copies stay for upload.
                tmpFile.delete();
            }

            imageConfiguration.isModified = true;

        }
        catch (Exception ex){

            sendException(ex);
        }

    }

    /**
     * Returns null when neither tmp nor the base directory holds a file with that name.
     */
    private File getCorrespondingFile(String index){

        File tmpDir = fileSystemService.getFile("tmp");
        File tmpFile = new File(tmpDir, index);
        if (tmpFile.exists())
            return tmpFile;
        else{
            File imgFile = fileSystemService.getFile(index);
            if (imgFile.exists())
                return imgFile;
        }

        return null;
    }


    private int getSequenceImageIndex(String imageName){

        try {

            return Integer.parseInt(imageName);
        }
        catch (Exception ex){

            return -1;
        }
    }

    /**
     * Finds the first upload entry whose file name matches and removes it after the loop, so the
     * list is not changed while it is iterated.
     */
    private void removeResourceFromUploadList(String imageName){

        File resourceToRemove = null;

        for (File f : imageConfiguration.resourcesToUpload)
            if (f.getName().equals(imageName)) {
                resourceToRemove = f;
                break;
            }

        if (resourceToRemove != null)
            imageConfiguration.resourcesToUpload.remove(resourceToRemove);
    }

    /**
     * The previous video name is queued for deletion only when it is set and non-empty, and the
     * upload list is reduced to this single video.
     */
    public void setCoverVideo(File videoFile){

        //clear old values
        if (imageConfiguration.coverVideo != null && !imageConfiguration.coverVideo.isEmpty())
            imageConfiguration.resourcesToDelete.add(imageConfiguration.coverVideo);

        imageConfiguration.resourcesToUpload.clear();

        imageConfiguration.resourcesToUpload.add(videoFile);
        imageConfiguration.coverVideo = videoFile.getName();
        imageConfiguration.isCoverVideoChanged = true;
        imageConfiguration.isModified = true;
        imageConfiguration.anImageHasChanged = true;
    }

    public void deleteCoverVideo(){

        // Queues the current video name for deletion and drops every pending upload.
        imageConfiguration.resourcesToDelete.add(imageConfiguration.coverVideo);
        imageConfiguration.resourcesToUpload.clear();
        imageConfiguration.coverVideo = null;
        imageConfiguration.isCoverVideoChanged = true;
        imageConfiguration.isModified = true;
        imageConfiguration.anImageHasChanged = true;
    }
    //-----------------------------------------------------------------------------------------------------------------------------------------

	
	public void cancel(){
		
		// Resets the POS selection and clears isModified only; the edited values and the upload
		// and delete lists are kept.
		currentPos = null;
		currentPosConfiguration = new PosConfiguration();
		
		imageConfiguration.isModified = false;
		
	}

    protected void clearTemporaryResources(){

        //delete temporal folder used for working
        File tmpDir = fileSystemService.getFile("tmp");
        // Files are deleted before the folder because File.delete removes a directory only when it
        // is empty.
        if (tmpDir.exists()){
            File[] tmpFiles = tmpDir.listFiles();
            for (File tmpFile: tmpFiles){
                tmpFile.delete();
            }
            tmpDir.delete();
        }
    }
	
	/**
	 * Needs currentPos to be set, and compares its id with the POS held by the configuration.
	 */
	protected boolean isCurrentPosInEdition() {
		
		return (currentPos.posId == configuration.getPos().posId);
	}
	
	protected void sendConfigurationSaved(){

        if (listener != null)
		    listener.onConfigurationSaved();
        if (sittingListener != null)
            sittingListener.onConfigurationSaved();
	}
	
	private void sendLanguageListChanged(boolean check){

        if (listener != null)
		    listener.onLanguageListChanged(imageConfiguration.selectedLanguagesList, check);
        if (sittingListener != null)
            sittingListener.onLanguageListChanged(imageConfiguration.selectedLanguagesList, check);
	}
	
	public void sendException(Exception ex){

        if (listener != null)
		    listener.onException(ex);
        if (sittingListener != null)
            sittingListener.onException(ex);
	}
	
	/**
	 * Only the kiosk listener is told that families were loaded.
	 */
	protected void sendFamiliesLoaded(){
		
		if (listener != null)
			listener.onFamiliesLoaded();
	}
}
