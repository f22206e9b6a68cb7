// Stand-in for GalleryFinal: picks images of the public Pictures and DCIM folders from a choice dialog.
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.text.TextUtils;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class GalleryFinal {

    public interface OnHandlerResultCallback {
        void onHandlerSuccess(int requestCode, List<PhotoInfo> resultList);

        void onHandlerFailure(int requestCode, String errorMsg);
    }

    /**
     * Unlike GalleryFinal, which opens its own photo-selection screen, this stub shows a plain
     * AlertDialog listing file names on the resumed activity.
     */
    public static void openGallerySingle(final int requestCode, final OnHandlerResultCallback callback) {
        final List<String> paths = listImages(new ArrayList<String>());
        AlertDialog.Builder builder = builder(requestCode, paths, callback);
        if (builder == null) {
            return;
        }
        builder.setItems(names(paths), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onHandlerSuccess(requestCode, photos(paths.subList(which, which + 1)));
            }
        }).show();
    }

    /**
     * Preselected paths are listed first (checked), then the stored images. The title shows the
     * checked count against the maximum; checks beyond the maximum are refused.
     */
    public static void openGalleryMuti(final int requestCode, final FunctionConfig config, final OnHandlerResultCallback callback) {
        final List<String> selected = new ArrayList<>();
        for (PhotoInfo info : config.selected) {
            if (!TextUtils.isEmpty(info.getPhotoPath())) {
                selected.add(info.getPhotoPath());
            }
        }
        final List<String> paths = listImages(selected);
        AlertDialog.Builder builder = builder(requestCode, paths, callback);
        if (builder == null) {
            return;
        }
        final boolean[] checked = new boolean[paths.size()];
        for (int i = 0; i < checked.length; i++) {
            checked[i] = selected.contains(paths.get(i));
        }
        builder.setTitle(count(checked) + "/" + config.maxSize)
                .setMultiChoiceItems(names(paths), checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        if (isChecked && count(checked) > config.maxSize) {
                            checked[which] = false;
                            ((AlertDialog) dialog).getListView().setItemChecked(which, false);
                        }
                        ((AlertDialog) dialog).setTitle(count(checked) + "/" + config.maxSize);
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        List<String> result = new ArrayList<>();
                        for (int i = 0; i < checked.length; i++) {
                            if (checked[i]) {
                                result.add(paths.get(i));
                            }
                        }
                        callback.onHandlerSuccess(requestCode, photos(result));
                    }
                })
                .show();
    }

    /** A dialog builder on the current screen, or null after reporting why none can be shown. */
    private static AlertDialog.Builder builder(int requestCode, List<String> paths, OnHandlerResultCallback callback) {
        Activity activity = currentActivity();
        if (paths.isEmpty() || activity == null) {
            callback.onHandlerFailure(requestCode, paths.isEmpty() ? "No images found" : "No screen to show the gallery on");
            return null;
        }
        return new AlertDialog.Builder(activity).setNegativeButton(android.R.string.cancel, null);
    }

    private static int count(boolean[] checked) {
        int n = 0;
        for (boolean b : checked) {
            n += b ? 1 : 0;
        }
        return n;
    }

    /** The given paths, then the image files under Pictures and DCIM not among them, newest first. */
    private static List<String> listImages(List<String> first) {
        // This stub walks the Pictures and DCIM folders on disk, whereas the library reads its
        // photo list from the media store, so images elsewhere are not offered here.
        List<File> files = new ArrayList<>();
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), files);
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), files);
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        List<String> paths = new ArrayList<>(first);
        for (File file : files) {
            if (!paths.contains(file.getAbsolutePath())) {
                paths.add(file.getAbsolutePath());
            }
        }
        return paths;
    }

    private static void collect(File dir, List<File> out) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    collect(file, out);
                } else if (file.getName().toLowerCase().matches(".*\\.(jpe?g|png|webp|gif|bmp)")) {
                    out.add(file);
                }
            }
        }
    }

    private static String[] names(List<String> paths) {
        String[] names = new String[paths.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = new File(paths.get(i)).getName();
        }
        return names;
    }

    private static List<PhotoInfo> photos(List<String> paths) {
        List<PhotoInfo> list = new ArrayList<>();
        for (String path : paths) {
            PhotoInfo info = new PhotoInfo();
            info.setPhotoPath(path);
            list.add(info);
        }
        return list;
    }

    /** The resumed activity, read from the activity thread since the callers pass no context. */
    private static Activity currentActivity() {
        Activity found = null;
        try {
            Class<?> threadClass = Class.forName("android.app.ActivityThread");
            Object thread = threadClass.getMethod("currentActivityThread").invoke(null);
            Field activities = threadClass.getDeclaredField("mActivities");
            activities.setAccessible(true);
            Field resumed = Activity.class.getDeclaredField("mResumed");
            resumed.setAccessible(true);
            for (Object record : ((Map<?, ?>) activities.get(thread)).values()) {
                Field field = record.getClass().getDeclaredField("activity");
                field.setAccessible(true);
                Activity activity = (Activity) field.get(record);
                if (activity != null && !activity.isFinishing() && (found == null || resumed.getBoolean(activity))) {
                    found = activity;
                }
            }
        } catch (Exception ignored) {
        }
        return found;
    }
}
