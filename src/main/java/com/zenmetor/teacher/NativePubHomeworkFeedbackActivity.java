/*
 * Shows a list of classes beside a grid of students. The activity sets its layout and closes on
 * the home button. ClassesFragment fills its list with two class rows; when a row is clicked, it
 * highlights that row and gives the activity's student GridView a new adapter with that class's
 * names. StudentsFragment inflates a layout holding a GridView with the same ID. ClassesFragment
 * finds the grid through the activity in onActivityCreated, not in its own view, so the grid must
 * already be in the activity's view tree by then.
 */
package com.zenmetor.teacher;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no state; besides setting its layout, it only reacts to the home (up) button.
 */
public class NativePubHomeworkFeedbackActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_native_pubhomework_feedback);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the menu is enabled but adds no items of its
        // own.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch(id) {
            // android.R.id.home is the action bar's up button and closes this screen; any other
            // item falls through and is still reported as handled by the true below.
            case android.R.id.home:
                finish();
                break;
        }

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * A fragment containing a simple view.
     */
    public static class ClassesFragment extends Fragment {
        private ListView mFeedbackClasses;
        /**
         * Looked up in the activity's view tree rather than this fragment's, so it can point at a
         * grid that belongs to another fragment.
         */
        private GridView mFeedbackStudents;

        public ClassesFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            View v = inflater.inflate(R.layout.fragment_pubhomework_classes, container, false);
            mFeedbackClasses = (ListView) v.findViewById(R.id.lt_pubhomework_classes);

            return v;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            // Runs after the activity's onCreate, so the activity layout is set; if no view with
            // this ID exists yet, the field stays null and the first row click throws a
            // NullPointerException.
            mFeedbackStudents = (GridView) getActivity().findViewById(R.id.grid_pubhomework_students);

            List<Map<String, Object>> feedbackClasses = new ArrayList<Map<String, Object>>();
            Map<String, Object> feedbackClassItem = new HashMap<String, Object>();
            feedbackClassItem.put("gradeName", "三年级");
            feedbackClassItem.put("className", "三年级一班");
            feedbackClasses.add(feedbackClassItem);

            Map<String, Object> feedbackClassItem1 = new HashMap<String, Object>();
            feedbackClassItem1.put("gradeName", "三年级");
            feedbackClassItem1.put("className", "三年级二班");
            feedbackClasses.add(feedbackClassItem1);

            // Maps gradeName and className, in that order, onto the two TextViews of each row
            // layout.
            final SimpleAdapter feedbackClassesAdapter = new SimpleAdapter(getActivity(), feedbackClasses, R.layout.list_navigate_pubhomework_feedback_class_item,
                    new String[] {"gradeName", "className"},
                    new int[] {R.id.text_homework_feedback_grade_name, R.id.text_homework_feedback_class_name});


            mFeedbackClasses.setAdapter(feedbackClassesAdapter);
            mFeedbackClasses.setSelected(true);
            mFeedbackClasses.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The ListView's tag holds the row view clicked last; clearing its background
                    // before marking the new row keeps at most one row highlighted, and on the
                    // first click the tag is null so there is nothing to clear.
                    if (((ListView) parent).getTag() != null) {
                        ((View) ((ListView) parent).getTag()).setBackgroundDrawable(null);
                    }

                    ((ListView) parent).setTag(view);
                    view.setBackgroundResource(R.color.homework_content_color);
                    // Only positions 0 and 1 exist, one per class row above; each case builds a
                    // fresh list and replaces the grid's adapter, so the grid shows only the
                    // clicked class: five names for position 0, seven for position 1.
                    switch(position) {
                        case 0:
                            List<Map<String, Object>> feedbackClasses = new ArrayList<Map<String, Object>>();
                            Map<String, Object> feedbackClassItem = new HashMap<String, Object>();
                            feedbackClassItem.put("studentName", "张三");
                            feedbackClasses.add(feedbackClassItem);

                            Map<String, Object> feedbackClassItem1 = new HashMap<String, Object>();
                            feedbackClassItem1.put("studentName", "李四");
                            feedbackClasses.add(feedbackClassItem1);

                            Map<String, Object> feedbackClassItem2 = new HashMap<String, Object>();
                            feedbackClassItem2.put("studentName", "王五");
                            feedbackClasses.add(feedbackClassItem2);

                            Map<String, Object> feedbackClassItem3 = new HashMap<String, Object>();
                            feedbackClassItem3.put("studentName", "赵六");
                            feedbackClasses.add(feedbackClassItem3);

                            Map<String, Object> feedbackClassItem4 = new HashMap<String, Object>();
                            feedbackClassItem4.put("studentName", "李狗蛋");
                            feedbackClasses.add(feedbackClassItem4);

                            mFeedbackStudents.setAdapter(new SimpleAdapter(getActivity(), feedbackClasses, R.layout.grid_navigate_pubhomework_students_item,
                                    new String[]{"studentName"},
                                    new int[]{R.id.student_name}));
                            break;
                        case 1:
                            List<Map<String, Object>> feedbackClasses1 = new ArrayList<Map<String, Object>>();
                            Map<String, Object> feedbackClassItem1_1 = new HashMap<String, Object>();
                            feedbackClassItem1_1.put("studentName", "刘备");
                            feedbackClasses1.add(feedbackClassItem1_1);

                            Map<String, Object> feedbackClassItem1_2 = new HashMap<String, Object>();
                            feedbackClassItem1_2.put("studentName", "张飞");
                            feedbackClasses1.add(feedbackClassItem1_2);

                            Map<String, Object> feedbackClassItem1_3 = new HashMap<String, Object>();
                            feedbackClassItem1_3.put("studentName", "关羽");
                            feedbackClasses1.add(feedbackClassItem1_3);

                            Map<String, Object> feedbackClassItem1_4 = new HashMap<String, Object>();
                            feedbackClassItem1_4.put("studentName", "曹操");
                            feedbackClasses1.add(feedbackClassItem1_4);

                            Map<String, Object> feedbackClassItem1_5 = new HashMap<String, Object>();
                            feedbackClassItem1_5.put("studentName", "荀彧");
                            feedbackClasses1.add(feedbackClassItem1_5);

                            Map<String, Object> feedbackClassItem1_6 = new HashMap<String, Object>();
                            feedbackClassItem1_6.put("studentName", "郭嘉");
                            feedbackClasses1.add(feedbackClassItem1_6);

                            Map<String, Object> feedbackClassItem1_7 = new HashMap<String, Object>();
                            feedbackClassItem1_7.put("studentName", "贾诩");
                            feedbackClasses1.add(feedbackClassItem1_7);

                            mFeedbackStudents.setAdapter(new SimpleAdapter(getActivity(), feedbackClasses1, R.layout.grid_navigate_pubhomework_students_item,
                                    new String[] {"studentName"},
                                    new int[]{R.id.student_name}));

                            break;
                    }
                }
            });
        }

    }

    /**
     * A fragment containing a simple view.
     */
    public static class StudentsFragment extends Fragment {
        /**
         * Has the same ID that ClassesFragment looks up in the activity, so once this fragment's
         * view is attached, that lookup finds this grid.
         */
        private GridView mFeedbackStudents;

        public StudentsFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.fragment_pubhomework_students, container, false);
            mFeedbackStudents = (GridView) v.findViewById(R.id.grid_pubhomework_students);

            return v;
        }


        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

        }
    }
}
