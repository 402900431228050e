/*
 * Edits the list of sounds a robot plays, each tied to a group id. onCreate reads the incoming
 * list, builds the menu, a scrolling list and two overlays, and refreshList draws every group with
 * its sounds. Adding a sound goes through a system file picker: onActivityResult copies the picked
 * file into resourcesFolder and keeps it as pendingFile, and onOptionSelected turns it into a
 * sound of the group chosen in the popup. Removing a sound may queue its file name in
 * resourcesToDelete, and accepting hands both lists back to the caller.
 */
package icg.android.hioBot.configuration;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.MainMenu;
import icg.android.controls.MainMenuBase;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.messageBox.MessageBox;
import icg.android.fonts.CustomTypeFace;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.StringList;
import icg.tpv.entities.hiobot.HioBotSound;
import icg.tpv.entities.hiobot.HioBotSoundList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The sounds a HioBot robot plays, grouped by the action they go with (welcome, go to a table, go
 * to the kitchen, charge, go to the terminal, go to recycle, celebration). A sound is added by
 * picking an audio file, which is copied to the robot's resources folder, and choosing its group;
 * removing a sound leaves its file to be deleted when the terminal is saved.
 * <p>
 * Extras: "soundList" (HioBotSoundList) with the current sounds. Accepting returns RESULT_OK with
 * "soundList" and, when sounds were removed, "resourcesToDelete" (StringList of file names).
 */
@AndroidEntryPoint
public class HioBotSoundConfigurationActivity extends Hilt_HioBotSoundConfigurationActivity implements OnMenuSelectedListener, OnOptionsPopupListener {

    /** The sound groups: the robot actions, in the ids stored with each sound. */
    public static final int[] SOUND_GROUPS = {1, 2, 3, 4, 5, 6, 7};
    /**
     * Message keys matched to SOUND_GROUPS by index. getGroupName translates the key at the
     * group's index, so both arrays must keep the same length and order.
     */
    private static final String[] SOUND_GROUP_NAMES = {"Welcome", "GoTable", "GoKitchen", "Charge", "GoPos", "GoRecycle", "Celebration"};

    /**
     * Must differ from MainMenu.ACCEPT and MainMenu.CANCEL, because all three are case labels of
     * the same switch in onMenuSelected.
     */
    private static final int MENU_ADD = 100;
    private static final int PICK_AUDIO_FILE = 10;

    /**
     * Working copy of the sounds. ACCEPT returns it and CANCEL drops every change made here.
     */
    private final List<HioBotSound> sounds = new ArrayList<>();
    /**
     * File names of removed sounds that no remaining sound uses. A name is taken off again when a
     * sound with that file name is added.
     */
    private final List<String> resourcesToDelete = new ArrayList<>();
    private LinearLayout list;
    private OptionsPopup groupPopup;
    private MessageBox messageBox;
    /**
     * Folder under the internal files path that picked audio is copied into; copyToResources
     * creates it when it is missing.
     */
    private File resourcesFolder;
    /**
     * File already copied and waiting for a group choice. onOptionSelected takes it and resets
     * this field to null.
     */
    private File pendingFile;

    /**
     * Looks for groupId's index in SOUND_GROUPS and returns the translated name at that index. An
     * unknown id such as 9 falls back to its digits, "9".
     */
    public static String getGroupName(int groupId) {
        for (int i = 0; i < SOUND_GROUPS.length; i++)
            if (SOUND_GROUPS[i] == groupId)
                return MsgCloud.getMessage(SOUND_GROUP_NAMES[i]);
        return String.valueOf(groupId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        // The instanceof test also rejects a missing or differently typed extra, which leaves the
        // list empty.
        if (extras != null && extras.getSerializable("soundList") instanceof HioBotSoundList)
            sounds.addAll(((HioBotSoundList) extras.getSerializable("soundList")).getList());
        resourcesFolder = new File(configuration.getInternalFilesDirPath(), "hioBotResources");

        RelativeLayout root = new RelativeLayout(this);
        root.setBackgroundColor(0xFFEEEEEE);
        setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        MainMenuBase mainMenu = new MainMenuBase(this, null);
        mainMenu.setId(View.generateViewId());
        mainMenu.setTitle(MsgCloud.getMessage("Sounds"));
        mainMenu.setOnMenuSelectedListener(this);
        root.addView(mainMenu, new RelativeLayout.LayoutParams(ScreenHelper.screenWidth, mainMenu.isDoubleMenuMode ? MainMenu.VERTICAL_MODE_HEIGHT : MainMenu.MENU_HEIGHT));
        mainMenu.initializeSize();
        mainMenu.setAcceptCancelStyle();
        mainMenu.addItem(MENU_ADD, MsgCloud.getMessage("Add"), ImageLibrary.INSTANCE.getImage(this, R.drawable.menu_new));

        ScrollView scroll = new ScrollView(this);
        list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        int padding = ScreenHelper.getScaled(20);
        list.setPadding(padding, padding, padding, padding);
        scroll.addView(list);
        RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The scroll view is placed below the menu by the menu's id, which is why the menu was
        // given a generated view id.
        scrollParams.addRule(RelativeLayout.BELOW, mainMenu.getId());
        root.addView(scroll, scrollParams);

        groupPopup = new OptionsPopup(this, null);
        groupPopup.setOnOptionsPopupListener(this);
        root.addView(groupPopup, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        groupPopup.hide();

        messageBox = new MessageBox(this, null);
        root.addView(messageBox, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        messageBox.setSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight);

        refreshList();
    }

    /**
     * Rebuilds the whole list from sounds. For each group, in SOUND_GROUPS order, it adds a title,
     * then one row per sound with that group id in list order, or a grey line when the group has
     * none. A sound whose group id is not in SOUND_GROUPS gets no row.
     */
    private void refreshList() {
        list.removeAllViews();
        int textSize = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 22 : 28);
        for (int groupId : SOUND_GROUPS) {
            TextView title = new TextView(this);
            title.setText(getGroupName(groupId).toUpperCase());
            title.setTextColor(0xFF70A965);
            title.setTypeface(CustomTypeFace.getSegoeCondensedTypeface(), Typeface.BOLD);
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            title.setPadding(0, ScreenHelper.getScaled(15), 0, ScreenHelper.getScaled(5));
            list.addView(title);

            boolean any = false;
            for (final HioBotSound sound : sounds) {
                if (sound.hioBotSoundGroupId != groupId)
                    continue;
                any = true;
                LinearLayout row = new LinearLayout(this);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setBackgroundColor(Color.WHITE);
                int padding = ScreenHelper.getScaled(10);
                row.setPadding(padding, padding, padding, padding);

                TextView name = new TextView(this);
                name.setText(sound.name);
                name.setSingleLine(true);
                // Truncating in the middle keeps both the start and the extension of a long file
                // name visible.
                name.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                name.setTextColor(0xFF333333);
                name.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                // Zero width with weight 1 makes the name take the remaining width, which pushes
                // Delete to the right edge.
                row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

                TextView remove = new TextView(this);
                remove.setText(MsgCloud.getMessage("Delete"));
                remove.setTextColor(0xFFC0504D);
                remove.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                remove.setOnClickListener(v -> removeSound(sound));
                row.addView(remove);

                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                rowParams.bottomMargin = ScreenHelper.getScaled(4);
                list.addView(row, rowParams);
            }
            if (!any) {
                TextView empty = new TextView(this);
                empty.setText(MsgCloud.getMessage("None2"));
                empty.setTextColor(0xFFAAAAAA);
                empty.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                list.addView(empty);
            }
        }
    }

    /**
     * Takes the sound out first, so it is not counted by isNameInUse. Its file name is then queued
     * only if it is non-empty, not already queued and unused by the others. Example: with "a.mp3"
     * in two groups, removing one queues nothing, and removing the second queues "a.mp3".
     */
    private void removeSound(HioBotSound sound) {
        sounds.remove(sound);
        if (sound.name != null && !sound.name.isEmpty() && !resourcesToDelete.contains(sound.name) && !isNameInUse(sound.name))
            resourcesToDelete.add(sound.name);
        refreshList();
    }

    /**
     * Compares name with the name of each remaining sound; removeSound has already ruled out a
     * null name.
     */
    private boolean isNameInUse(String name) {
        for (HioBotSound other : sounds)
            if (name.equals(other.name))
                return true;
        return false;
    }

    @Override
    public void onMenuSelected(Object sender, int option) {
        switch (option) {
            case MENU_ADD:
                // Asks for openable audio, because copyToResources reads the content as a stream.
                // The answer comes back to onActivityResult under PICK_AUDIO_FILE.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("audio/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(Intent.createChooser(intent, MsgCloud.getMessage("Sounds")), PICK_AUDIO_FILE);
                break;
            case MainMenu.ACCEPT:
                Intent data = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("soundList", new HioBotSoundList(sounds));
                // The key is left out when nothing was removed, so the caller has to handle its
                // absence.
                if (!resourcesToDelete.isEmpty())
                    bundle.putSerializable("resourcesToDelete", new StringList(resourcesToDelete));
                data.putExtras(bundle);
                setResult(RESULT_OK, data);
                finish();
                break;
            case MainMenu.CANCEL:
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other requests, a cancelled picker and a result without a Uri.
        if (requestCode != PICK_AUDIO_FILE || resultCode != RESULT_OK || data == null || data.getData() == null)
            return;
        try {
            // The copy happens before the popup opens, so a failure shows its message instead, and
            // pendingFile keeps its earlier value.
            pendingFile = copyToResources(data.getData());
            groupPopup.setMode(OptionsPopup.Mode.SINGLE_OPTION);
            groupPopup.setTitle(MsgCloud.getMessage("Group"));
            groupPopup.clearOptions();
            // Each option's id is the group id, which onOptionSelected stores as the new sound's
            // group.
            for (int groupId : SOUND_GROUPS)
                groupPopup.addOption(groupId, getGroupName(groupId), groupId);
            groupPopup.centerInScreen();
            groupPopup.show();
        } catch (Exception e) {
            messageBox.show(MsgCloud.getMessage("Warning"), e.getMessage());
        }
    }

    /** Copies the picked file to the resources folder, keeping its name, and returns the copy. */
    private File copyToResources(Uri uri) throws Exception {
        // Name built from the current time, used when the provider gives no usable display name.
        String fileName = "sound_" + System.currentTimeMillis();
        try (Cursor cursor = getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (index >= 0 && cursor.getString(index) != null) {
                    // getName keeps only the last path segment, so "dir/x.mp3" is stored as
                    // "x.mp3" directly in resourcesFolder; "." and ".." fall back to the
                    // time-based name.
                    String displayName = new File(cursor.getString(index)).getName();
                    if (!displayName.isEmpty() && !displayName.equals(".") && !displayName.equals(".."))
                        fileName = displayName;
                }
            }
        }
        if (!resourcesFolder.exists() && !resourcesFolder.mkdirs())
            throw new Exception(MsgCloud.getMessage("FileNotSaved") + ": " + resourcesFolder.getAbsolutePath());
        // FileOutputStream overwrites a file of the same name that is already in the folder.
        File target = new File(resourcesFolder, fileName);
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            if (in == null)
                throw new Exception(MsgCloud.getMessage("FileNotSaved") + ": " + fileName);
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8192-byte chunks until read returns -1 at the end of the stream;
            // try-with-resources closes both streams even if copying fails.
            while ((read = in.read(buffer)) > 0)
                out.write(buffer, 0, read);
        }
        return target;
    }

    @Override
    public void onOptionSelected(OptionsPopup sender, int optionId, String optionText, Object optionData) {
        // The popup is hidden and pendingFile cleared before the cancel check, so cancelling also
        // forgets the file; the copied file itself is not added to any sound.
        groupPopup.hide();
        File file = pendingFile;
        pendingFile = null;
        if (file == null || optionId == OptionsPopup.CANCEL_OPTION)
            return;

        // The new id is one more than the highest existing id and at least 1. For example, ids 2
        // and 5 give 6, and an empty list gives 1.
        int nextId = 1;
        for (HioBotSound sound : sounds)
            nextId = Math.max(nextId, sound.hioBotSoundId + 1);
        HioBotSound sound = new HioBotSound();
        sound.hioBotSoundId = nextId;
        sound.hioBotSoundGroupId = optionId;
        sound.name = file.getName();
        sounds.add(sound);
        // If an earlier removal queued this same file name, it is dequeued here so the file just
        // copied is not deleted.
        resourcesToDelete.remove(sound.name);
        refreshList();
    }
}
