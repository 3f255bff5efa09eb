/*
 * Covers publishing homework from the main screen's homework tile, mostly as a teacher with one
 * course and one class. Course, classes and text are each chosen on their own screen; a photo can
 * be taken or picked and then framed; the homework is sent to the platform; and history, detail
 * and feedback screens follow, along with the inputs the form refuses. Sub-screens are driven one
 * at a time: the test acts on the screen a click started, and giveBack feeds the result that
 * screen set on finishing into the screen that started it. Results are checked in the form's own
 * views, in newdata.db, and in the platform-state.json file found beside the trust store. A
 * content provider registered under the media store authority answers the camera and gallery
 * hand-overs, and FileImageDecoder lets images load from a file descriptor.
 */
package com.zenmetor.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmetor.coreService.DBServiceImpl;
import com.zenmetor.util.DiskUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeworkTest.FileImageDecoder.class)
public class HomeworkTest extends AppTestSupport {

    // Teacher D: course 5 数学, class 13 三年级3班 (students 1301-1303).
    static final String TEACHER_D = "13800000006";
    static final String PASSWORD_D = "d123456";

    /** Robolectric's ImageDecoder lacks the file-descriptor form SDK 35 uses for ImageView.setImageURI(file). */
    @Implements(value = ImageDecoder.class, isInAndroidSdk = false)
    public static class FileImageDecoder extends ShadowImageDecoder {
        /**
         * Wraps the descriptor in a FileInputStream and hands it to the shadow's stream form with
         * an 8192-byte buffer; length is not used.
         */
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean animated, ImageDecoder.Source src) {
            return nCreate(new FileInputStream(fd), new byte[8192], animated, src);
        }
    }

    /** The device's media store, as the camera and gallery hand-overs use it. */
    public static class MediaStoreStandIn extends ContentProvider {
        /** The picture the gallery hands over, or the camera's file that was scanned. */
        static File picked;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Every call, whatever the method, records arg as the picked file's path. It answers
            // with EXTRA_STREAM set to image id 2 under the external images URI.
            picked = new File(arg);
            Bundle scanned = new Bundle();
            scanned.putParcelable(Intent.EXTRA_STREAM, Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "2"));
            return scanned;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[] {"_id", "_data", "_size", "_display_name"});
            // Every query, whatever the URI or selection, returns one row describing picked: id 1,
            // its path, its byte length and its file name. picked must already be set, or getPath
            // throws a NullPointerException.
            c.addRow(new Object[] {1, picked.getPath(), picked.length(), picked.getName()});
            return c;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The form, opened from the main screen's homework tile. */
    private NativePubHomeworkActivity openForm() throws Exception {
        return openForm(TEACHER_D, PASSWORD_D);
    }

    /** The form as the given teacher opens it from the main screen's homework tile. */
    private NativePubHomeworkActivity openForm(String user, String password) throws Exception {
        // loginAs prepares the session, and the main screen is then built directly by Robolectric,
        // not reached through the login screen.
        loginAs(user, password);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_publish_homework).performClick();
        return next(main, NativePubHomeworkActivity.class);
    }

    /** Hands the result that a screen set when it finished back to the one that started it. */
    private static void giveBack(Activity from, Activity to) {
        // The source screen must already be finishing, so its result code and data are final. The
        // to screen's pending started-for-result intent is consumed and passed back with the
        // result, which lets that screen match its own request code.
        assertTrue(from.isFinishing());
        Intent started = shadowOf(to).getNextStartedActivityForResult().intent;
        shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    private static void clickRow(ListView list, int position) {
        // populateItems makes the ListView create its rows from the adapter, so the row at
        // position exists to be clicked. The position doubles as the item id.
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(position), position, position);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void waitToast(String text) throws Exception {
        // Matches the latest toast's text exactly, so an older toast with different text does not
        // end the wait.
        waitFor(text, 20000, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The newest entry of teacher D in a list of the platform's state ("homeworks", "responses"). */
    private static JSONObject platformLast(String list) throws Exception {
        // The state file sits in the same directory as the file named by the
        // javax.net.ssl.trustStore system property.
        File dir = new File(System.getProperty("javax.net.ssl.trustStore")).getParentFile();
        JSONArray all = new JSONObject(new String(Files.readAllBytes(new File(dir, "platform-state.json").toPath()),
                "UTF-8")).getJSONArray(list);
        // Scans from the end, so the last matching entry is returned; null when teacher D has none
        // in that list.
        for (int i = all.length() - 1; i >= 0; i--) {
            if (TEACHER_D.equals(all.getJSONObject(i).getString("teacher"))) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    /** Course 数学, class 3班 and the text, each through its own screen. */
    private void fillForm(NativePubHomeworkActivity form, String content) {
        // The first row of the course list and the first row of the class list are picked. The
        // class screen's menu item confirms the ticked classes, and the editor's save button
        // returns the text. Each sub-screen's result is handed back before the next area is
        // opened.
        form.findViewById(R.id.pubHomeworkCourseArea).performClick();
        NativePubHomeworkCourseActivity courses = next(form, NativePubHomeworkCourseActivity.class);
        clickRow((ListView) courses.findViewById(R.id.lt_pubhomework_course), 0);
        giveBack(courses, form);

        form.findViewById(R.id.pubHomeworkClassArea).performClick();
        NativePubHomeworkClassActivity classes = next(form, NativePubHomeworkClassActivity.class);
        clickRow((ListView) classes.findViewById(R.id.lt_pubhomework_class), 0);
        shadowOf(classes).clickMenuItem(R.id.btn_homework_classes);
        giveBack(classes, form);

        form.findViewById(R.id.pubHomeworkContentArea).performClick();
        NativePubHomeworkContentActivity editor = next(form, NativePubHomeworkContentActivity.class);
        ((EditText) editor.findViewById(R.id.edit_native_pubhomework_content)).setText(content);
        editor.findViewById(R.id.btn_save_homework_content).performClick();
        giveBack(editor, form);
    }

    /** The chooser of the picture area, and one of its buttons. */
    private static void choosePicture(NativePubHomeworkActivity form, int button) {
        form.findViewById(R.id.pubHomeworkPicArea).performClick();
        // Idling lets the chooser DialogFragment attach, so it can be found by its tag and its
        // view exists.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment chooser = (DialogFragment) form.getFragmentManager().findFragmentByTag("SelHeadFunc");
        assertNotNull(chooser);
        chooser.getView().findViewById(button).performClick();
    }

    /** A photo of the given size, taken or picked; the picture screen that opens to frame it. */
    private static NativePubHomeworkPicActivity photoToFrame(NativePubHomeworkActivity form, int source, int width, int height) throws Exception {
        choosePicture(form, source);
        Intent asked = shadowOf(form).getNextStartedActivityForResult().intent;
        Intent result = null;
        File photo;
        // For the camera, the app must pass EXTRA_OUTPUT. picked then already holds the path the
        // app registered through the provider's call, the file the camera is expected to write.
        if (source == R.id.btn_take_photo) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.getAction());
            assertNotNull(asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
            photo = MediaStoreStandIn.picked;
        } else {
            assertEquals(Intent.ACTION_PICK, asked.getAction());
            // For the gallery, the test names the file itself and returns content id 1, which the
            // provider's query resolves back to that file.
            photo = MediaStoreStandIn.picked = new File(DiskUtil.getProjectFolderPath(), "gallery.jpg");
            result = new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"));
        }
        // An all-black JPEG of the requested size is written to the expected path before the
        // result is delivered, so the app finds a real image when it reacts.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        shadowOf(form).receiveResult(asked, Activity.RESULT_OK, result);

        NativePubHomeworkPicActivity frame = next(form, NativePubHomeworkPicActivity.class);
        // The framing screen receives the source file's path in the pic extra.
        assertEquals(photo.getPath(), frame.getIntent().getStringExtra("pic"));
        return frame;
    }

    /** A landscape photo, taken or picked, framed and saved by the picture screen; the saved file. */
    private static String framePicture(NativePubHomeworkActivity form, int source) throws Exception {
        // 640 x 480, a landscape source.
        NativePubHomeworkPicActivity frame = photoToFrame(form, source, 640, 480);
        frame.findViewById(R.id.btn_homework_pic_ok).performClick();
        String saved = shadowOf(frame).getResultIntent().getStringExtra("pic");
        // The framed picture is saved under a new path, not over the source, and must not be
        // empty.
        assertFalse(saved.equals(frame.getIntent().getStringExtra("pic")));
        assertTrue(new File(saved).length() > 0);
        giveBack(frame, form);
        return saved;
    }

    /** The first wanted view of the newest window that has one (popups and menus are windows of their own). */
    private static View inWindows(Predicate<View> wanted) {
        // Root names are scanned from last to first, so the most recently added window is searched
        // first. find does a depth-first search inside each root.
        String[] names = WindowManagerGlobal.getInstance().getViewRootNames();
        for (int i = names.length - 1; i >= 0; i--) {
            View found = find(WindowManagerGlobal.getInstance().getRootView(names[i]), wanted);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View find(View v, Predicate<View> wanted) {
        // The loop runs only while v itself does not match and children remain. A matching view is
        // therefore returned before its children are searched, and a view that is not a ViewGroup
        // goes straight to the final test.
        for (int i = 0; !wanted.test(v) && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), wanted);
            if (found != null) {
                return found;
            }
        }
        return wanted.test(v) ? v : null;
    }

    private static NativePubHomeworkHistoryActivity openHistory(NativePubHomeworkActivity form) {
        // The overflow item opens a popup window, so the publish-record button is searched for
        // across windows, not in the activity's own views.
        shadowOf(form).clickMenuItem(R.id.action_overflow);
        inWindows(v -> v.getId() == R.id.btn_publish_record).performClick();
        return next(form, NativePubHomeworkHistoryActivity.class);
    }

    private static View historyRow(NativePubHomeworkHistoryActivity history, int position) {
        RecyclerView list = (RecyclerView) history.findViewById(R.id.lt_native_pubhomework_history);
        list.measure(0, 0);
        // Lays the list out in a 480 x 4000 box so view holders exist.
        // findViewHolderForAdapterPosition returns null for a position that was not laid out.
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** One finger moving sideways over the view. */
    private static void drag(View v, float dx) {
        // Down, move and up at the same height, 10 ms apart. The move and the up are shifted dx
        // pixels along x only.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100 + dx, 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100 + dx, 100, 0));
    }

    // ---- publishing, pictures, history, detail and feedback -----------------------------------

    @Test
    public void publishFromTheTileStoresTheHomeworkAndClearsTheForm() throws Exception {
        NativePubHomeworkActivity form = openForm();
        fillForm(form, "第5页练习");
        assertEquals("数学", text(form, R.id.text_pubhomework_course));
        assertEquals("3班", text(form, R.id.text_pubhomework_class));
        assertEquals("第5页练习", text(form, R.id.text_pubhomework_content));

        // On success, all three fields are expected to be empty. Their concatenation is empty only
        // if each one is.
        form.findViewById(R.id.btn_send_homework).performClick();
        waitToast("作业发送成功");
        waitForWorkersOf(NativePubHomeworkActivity.class);
        assertEquals("", text(form, R.id.text_pubhomework_course) + text(form, R.id.text_pubhomework_class)
                + text(form, R.id.text_pubhomework_content));
        // The platform's newest homework entry for teacher D carries the sent text.
        assertEquals("第5页练习", platformLast("homeworks").getString("content"));

        NativePubHomeworkHistoryActivity history = openHistory(form);
        // The history screen shows the just-sent homework at position 0.
        assertEquals("第5页练习", ((TextView) historyRow(history, 0).findViewById(R.id.text_homework_content)).getText().toString());
    }

    @Test
    public void aPictureTakenOrPickedIsFramedShownAndSentOrDeleted() throws Exception {
        NativePubHomeworkActivity form = openForm();
        // From here on, media store calls and queries reach MediaStoreStandIn.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        ImageView shown = (ImageView) form.findViewById(R.id.image_pubhomework_pic);
        framePicture(form, R.id.btn_from_pics);
        // A picked and framed picture fills the form's image view; the chooser's delete button
        // clears it again.
        assertNotNull(shown.getDrawable());
        choosePicture(form, R.id.btn_delete);
        assertNull(shown.getDrawable());

        String saved = framePicture(form, R.id.btn_take_photo);
        assertNotNull(shown.getDrawable());
        fillForm(form, "看图写话");
        form.findViewById(R.id.btn_send_homework).performClick();
        waitToast("作业发送成功");
        JSONObject sent = platformLast("homeworks");
        assertEquals("看图写话", sent.getString("content"));
        // The platform records the image's byte size, and it must equal the framed file's size. So
        // the framed file, not the raw photo, is what was sent.
        assertEquals(new File(saved).length(), sent.getLong("image_size"));
    }

    @Test
    public void aLargeSquareStaysSquareAndAPictureDraggedOutOfTheFrameIsRefused() throws Exception {
        NativePubHomeworkActivity form = openForm();
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        // 1280 x 1280, a large square source.
        NativePubHomeworkPicActivity frame = photoToFrame(form, R.id.btn_from_pics, 1280, 1280);
        View editor = frame.findViewById(R.id.image_editor_homework);
        // A 3000 px drag to the left takes the picture out of the frame. Confirming is then
        // refused with a toast, and the screen stays open.
        drag(editor, -3000);
        frame.findViewById(R.id.btn_homework_pic_ok).performClick();
        assertEquals("没有图片", ShadowToast.getTextOfLatestToast());
        assertFalse(frame.isFinishing());

        drag(editor, 3000);
        frame.findViewById(R.id.btn_homework_pic_ok).performClick();
        BufferedImage saved = ImageIO.read(new File(shadowOf(frame).getResultIntent().getStringExtra("pic")));
        // After a 3000 px drag back to the right, the saved crop of the square source is square.
        assertEquals(saved.getWidth(), saved.getHeight());
    }

    @Test
    public void historyListsTheStoredHomeworksNewestLastAndOpensTheDetail() throws Exception {
        NativePubHomeworkActivity form = openForm();
        // The helper is obtained with the form as context and version 2 before rows are inserted
        // through DBServiceImpl.
        DiskUtil.getDatabaseHelper(form, "newdata.db", null, 2);
        DBServiceImpl db = new DBServiceImpl();
        db.insertPublishHomeworkHistory("3班", "13", "", "新的", "2026-12-02 08:00:00", "702", "数学", "13");
        // The older homework is inserted second. The list is expected to order by date, so the
        // newer one ends up at position 1.
        db.insertPublishHomeworkHistory("3班", "13", "", "旧的", "2026-12-01 08:00:00", "701", "数学", "13");

        NativePubHomeworkHistoryActivity history = openHistory(form);
        RecyclerView list = (RecyclerView) history.findViewById(R.id.lt_native_pubhomework_history);
        assertEquals(2, list.getAdapter().getItemCount());
        View newest = historyRow(history, 1);
        assertEquals("新的", ((TextView) newest.findViewById(R.id.text_homework_content)).getText().toString());

        newest.performClick();
        NativePubHomeworkDetailActivity detail = next(history, NativePubHomeworkDetailActivity.class);
        assertEquals("新的", text(detail, R.id.text_homework_content));
    }

    @Test
    public void detailShowsTheHomeworkItsPictureItsFeedbackAndCopiesTheText() throws Exception {
        NativePubHomeworkActivity form = openForm();
        DiskUtil.getDatabaseHelper(form, "newdata.db", null, 2);
        File pic = new File(DiskUtil.getCurrentImageFolderPath(), "hw.jpg");
        // A 300 x 300 picture in the current image folder gives the detail screen a file to show
        // in its thumbnail and full viewer.
        ImageIO.write(new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB), "jpg", pic);
        DBServiceImpl db = new DBServiceImpl();
        db.insertPublishHomeworkHistory("3班", "13", pic.getPath(), "背诵课文", "2026-12-01 08:00:00", "701", "数学", "13");
        // One feedback row carrying the value 701, the same value the homework row above carries.
        db.insertHomeworkFeedback("三年二班", "", "完成得很好", "2026-12-01 20:00:00", "701", "1301");

        NativePubHomeworkHistoryActivity history = openHistory(form);
        historyRow(history, 0).performClick();
        NativePubHomeworkDetailActivity detail = next(history, NativePubHomeworkDetailActivity.class);
        assertEquals("数学", text(detail, R.id.text_homework_type));
        assertEquals("2026-12-01 08:00:00", text(detail, R.id.text_homework_date));
        assertEquals("3班", text(detail, R.id.text_homework_name));
        assertEquals("背诵课文", text(detail, R.id.text_homework_content));
        ListView feedback = (ListView) detail.findViewById(R.id.lt_homework_feedback_list);
        shadowOf(feedback).populateItems();
        assertEquals("完成得很好", ((TextView) feedback.getChildAt(0).findViewById(R.id.text_homework_feedback_item_content)).getText().toString());

        // A long press opens a menu in a window of its own. Its first row copies the text, which
        // is confirmed by a toast and then read from the clipboard.
        detail.findViewById(R.id.text_homework_content).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView menu = (ListView) inWindows(v -> v instanceof ListView);
        clickRow(menu, 0);
        waitToast("已复制到剪切板");
        assertEquals("背诵课文", ((ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

        // Clicking the thumbnail opens the full-size viewer, whose image view must hold a
        // drawable.
        detail.findViewById(R.id.image_homework_detail).performClick();
        HomeworkDetailImageViewAcitivty viewer = next(detail, HomeworkDetailImageViewAcitivty.class);
        assertNotNull(((ImageView) viewer.findViewById(R.id.image_homework_detail_full)).getDrawable());
    }

    @Test
    public void feedbackGoesToTheChosenStudentsWhoAreThenNoLongerOffered() throws Exception {
        NativePubHomeworkActivity form = openForm();
        fillForm(form, "预习第6课");
        form.findViewById(R.id.btn_send_homework).performClick();
        waitToast("作业发送成功");

        NativePubHomeworkHistoryActivity history = openHistory(form);
        historyRow(history, 0).findViewById(R.id.btn_homework_feedback).performClick();
        NativePubHomeworkFeedbackClassesActivity classes = next(history, NativePubHomeworkFeedbackClassesActivity.class);
        ListView classList = (ListView) classes.findViewById(R.id.lt_homework_feedback_classes);
        clickRow(classList, 0);
        NativePubHomeworkFeedbackStudentsActivity students = next(classes, NativePubHomeworkFeedbackStudentsActivity.class);
        ListView studentList = (ListView) students.findViewById(R.id.lt_homework_feedback_students);
        // All three students of the class are offered at first.
        assertEquals(3, studentList.getAdapter().getCount());
        shadowOf(studentList).populateItems();
        // Ticking the first student and confirming through the menu returns one pick, which the
        // class row shows as a count of 1.
        studentList.getChildAt(0).findViewById(R.id.area_feedback_student).performClick();
        shadowOf(students).clickMenuItem(R.id.btn_homework_feedback_students);
        giveBack(students, classes);
        shadowOf(classList).populateItems();
        assertEquals("1", ((TextView) classList.getChildAt(0).findViewById(R.id.text_homework_feedback_range_item)).getText().toString());

        classes.findViewById(R.id.area_homework_feedback_content).performClick();
        NativePubHomeworkFeedbackContentActivity editor = next(classes, NativePubHomeworkFeedbackContentActivity.class);
        ((EditText) editor.findViewById(R.id.edit_native_homework_feedback_content)).setText("已完成");
        editor.findViewById(R.id.btn_save_homework_feedback_content).performClick();
        giveBack(editor, classes);
        classes.findViewById(R.id.btn_send_homework_feedback).performClick();
        waitToast("作业反馈发送成功");
        waitForWorkersOf(NativePubHomeworkFeedbackClassesActivity.class);
        // The local feedback record stores the class name as sender.
        Cursor record = DiskUtil.getDatabaseHelper("newdata.db").getReadDB().rawQuery("SELECT sender FROM newhomeworkFeedback", null);
        assertTrue(record.moveToLast());
        assertEquals("3班", record.getString(0));
        JSONObject sent = platformLast("responses");
        assertEquals("已完成", sent.getString("content"));
        // The platform response lists only the picked student. It refers to the id of the homework
        // just published.
        assertEquals("[\"1301\"]", sent.getJSONArray("students").toString());
        assertEquals(platformLast("homeworks").getInt("homework_id"), sent.getInt("homework_id"));

        // Nothing of that send stays for the next: the editor starts empty, no student is picked.
        classes.findViewById(R.id.area_homework_feedback_content).performClick();
        editor = next(classes, NativePubHomeworkFeedbackContentActivity.class);
        EditText again = (EditText) editor.findViewById(R.id.edit_native_homework_feedback_content);
        assertEquals("", again.getText().toString());
        again.setText("再次提醒");
        editor.findViewById(R.id.btn_save_homework_feedback_content).performClick();
        giveBack(editor, classes);
        classes.findViewById(R.id.btn_send_homework_feedback).performClick();
        // With no student picked, the send is refused with a toast, and the platform's last
        // response still holds the earlier content.
        waitToast("请选择反馈对象和输入反馈内容");
        assertEquals("已完成", platformLast("responses").getString("content"));

        clickRow(classList, 0);
        students = next(classes, NativePubHomeworkFeedbackStudentsActivity.class);
        studentList = (ListView) students.findViewById(R.id.lt_homework_feedback_students);
        // The student who already got feedback is no longer offered, which leaves two. Select-all
        // picks both, and the class row shows 2.
        assertEquals(2, studentList.getAdapter().getCount());
        ((CheckBox) students.findViewById(R.id.chk_feedback_students_all)).setChecked(true);
        shadowOf(students).clickMenuItem(R.id.btn_homework_feedback_students);
        giveBack(students, classes);
        shadowOf(classList).populateItems();
        assertEquals("2", ((TextView) classList.getChildAt(0).findViewById(R.id.text_homework_feedback_range_item)).getText().toString());
    }

    @Test
    public void tabbedPublisherAndFeedbackPrototypeWorkWhenStarted() throws Exception {
        loginAs(TEACHER_D, PASSWORD_D);
        PublishHomeworkActivity tabbed = Robolectric.buildActivity(PublishHomeworkActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The first tab's text view is the first child of the first child of the tabs container.
        // It shows the teacher's only course.
        TextView tab = (TextView) ((ViewGroup) ((ViewGroup) tabbed.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(0);
        assertEquals("数学", tab.getText().toString());
        RecyclerView classes = (RecyclerView) tabbed.findViewById(R.id.class_list);
        classes.measure(0, 0);
        classes.layout(0, 0, 480, 1000);
        View row = classes.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("3班", ((TextView) row.findViewById(R.id.class_name_left)).getText().toString());
        // With a single class, that row's right cell is expected to be invisible.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.homeworkclass_item_right).getVisibility());
        row.findViewById(R.id.homeworkclass_item_left).performClick();
        ((EditText) tabbed.findViewById(R.id.homework_send_input_text)).setText("口算20题");
        tabbed.findViewById(R.id.btn_send_homework_message).performClick();
        // Success is reported in a dialog, and the screen's history list gains one row.
        waitFor("published", 20000, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "作业发布成功".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        assertEquals(1, ((RecyclerView) tabbed.findViewById(R.id.homework_history_list)).getAdapter().getItemCount());
        waitForWorkersOf(PublishHomeworkActivity.class);
        // Closed with the back key, the dialog lets the next message show.
        ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
        tabbed.findViewById(R.id.btn_send_homework_message).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A send with no text and no class is refused in a dialog.
        assertEquals("请输入内容或选择班级", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        shadowOf(tabbed).clickMenuItem(R.id.action_about);
        assertEquals(tabbed.getString(R.string.about), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // The earlier publish from this screen reached the platform.
        assertEquals("口算20题", platformLast("homeworks").getString("content"));

        NativePubHomeworkFeedbackActivity prototype = Robolectric.buildActivity(NativePubHomeworkFeedbackActivity.class).setup().get();
        clickRow((ListView) prototype.findViewById(R.id.lt_pubhomework_classes), 0);
        // The feedback screen, started on its own, shows five students in its grid once the first
        // class is chosen.
        assertEquals(5, ((GridView) prototype.findViewById(R.id.grid_pubhomework_students)).getAdapter().getCount());
    }

    // ---- input the form refuses, changed or cancelled picks, a refused send -------------------

    @Test
    public void anEmptyFormAsksForACourseFirstAndForContentOnSend() throws Exception {
        NativePubHomeworkActivity form = openForm();
        form.findViewById(R.id.pubHomeworkClassArea).performClick();
        // Choosing a class before a course is refused with a toast and starts no screen.
        assertEquals("请先选择科目", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());
        form.findViewById(R.id.btn_send_homework).performClick();
        waitToast("请输入内容或图片");
    }

    @Test
    public void tooLongTextStaysInTheEditor() throws Exception {
        NativePubHomeworkActivity form = openForm();
        form.findViewById(R.id.pubHomeworkContentArea).performClick();
        NativePubHomeworkContentActivity editor = next(form, NativePubHomeworkContentActivity.class);
        ((EditText) editor.findViewById(R.id.edit_native_pubhomework_content)).setText(new String(new char[301]).replace('\0', '字'));
        editor.findViewById(R.id.btn_save_homework_content).performClick();
        assertEquals("作业内容过长", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void aCancelledCoursePickKeepsTheClasses() throws Exception {
        NativePubHomeworkActivity form = openForm();
        fillForm(form, "x");
        form.findViewById(R.id.pubHomeworkCourseArea).performClick();
        NativePubHomeworkCourseActivity courses = next(form, NativePubHomeworkCourseActivity.class);
        // Back finishes the course screen without a pick. giveBack still delivers its result, and
        // the course and class already chosen are kept.
        courses.onBackPressed();
        giveBack(courses, form);
        assertEquals("数学", text(form, R.id.text_pubhomework_course));
        assertEquals("3班", text(form, R.id.text_pubhomework_class));
    }

    @Test
    public void anotherCourseDropsTheClassesOfTheFirst() throws Exception {
        NativePubHomeworkActivity form = openForm(TEACHER_A, PASSWORD_A); // a teacher of two courses
        fillForm(form, "x");
        form.findViewById(R.id.pubHomeworkCourseArea).performClick();
        NativePubHomeworkCourseActivity courses = next(form, NativePubHomeworkCourseActivity.class);
        // Choosing the second course clears the classes chosen for the first, so the send is then
        // refused with a toast.
        clickRow((ListView) courses.findViewById(R.id.lt_pubhomework_course), 1);
        giveBack(courses, form);
        assertEquals("", text(form, R.id.text_pubhomework_class));
        form.findViewById(R.id.btn_send_homework).performClick();
        waitToast("请选择类型");
    }

    @Test
    public void anUntickedClassStaysUntickedAndASendWithNoClassAsksForOne() throws Exception {
        NativePubHomeworkActivity form = openForm();
        fillForm(form, "x");
        form.findViewById(R.id.pubHomeworkClassArea).performClick();
        NativePubHomeworkClassActivity classes = next(form, NativePubHomeworkClassActivity.class);
        ListView list = (ListView) classes.findViewById(R.id.lt_pubhomework_class);
        // fillForm already ticked this class, so clicking it again unticks it.
        // notifyDataSetChanged and populateItems rebuild the rows, so the checkbox reflects the
        // adapter's state.
        clickRow(list, 0);
        ((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
        shadowOf(list).populateItems();
        assertFalse(((CheckBox) list.getChildAt(0).findViewById(R.id.cb_item_common)).isChecked());
        shadowOf(classes).clickMenuItem(R.id.btn_homework_classes);
        giveBack(classes, form);

        form.findViewById(R.id.btn_send_homework).performClick();
        waitToast("请选择类型");
    }

    @Test
    public void aRefusedSendKeepsTheForm() throws Exception {
        NativePubHomeworkActivity form = openForm();
        fillForm(form, "第7页");
        // The teacher signs in elsewhere: the platform drops this session.
        HttpURLConnection other = (HttpURLConnection) new URL("http://www.school-portal.example/api/auth/"
                + TEACHER_D + "/" + PASSWORD_D + "/android/1").openConnection();
        assertEquals(200, other.getResponseCode());
        form.findViewById(R.id.btn_send_homework).performClick();
        waitToast("作业发送失败");
        assertEquals("第7页", text(form, R.id.text_pubhomework_content));
        assertEquals("3班", text(form, R.id.text_pubhomework_class));
    }
}
