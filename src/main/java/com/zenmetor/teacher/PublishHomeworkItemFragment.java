/*
 * Shows one course's classes as a list and keeps the set of classes the teacher has chosen.
 * Tapping the left or right half of a row toggles that half and adds or removes HomeworkItemData
 * entries in mHomeworkItemDatas, which PublishHomeworkActivity reads when sending. The activity
 * calls the setters right after construction; setClassInfoList can fill the adapter before the
 * view exists because the adapter is a field. Large scroll steps are posted to the parent
 * activity's handler.
 */
package com.zenmetor.teacher;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zenmetor.adapter.ContactAdapter;
import com.zenmetor.adapter.HomeworkClassAdapter;
import com.zenmetor.adapter.HomeworkClassData;
import com.zenmetor.adapter.HomeworkItemData;
import com.zenmetor.util.Config;
import com.zenmetor.util.HomeworkClassEntity;
import com.zenmetor.widget.HomeworkClassItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PublishHomeworkItemFragment extends Fragment implements HomeworkClassAdapter.OnHomeworkClassClickListener{
    /**
     * Built at construction with this fragment as its click listener, so class rows can be added
     * before onCreateView runs.
     */
    HomeworkClassAdapter classAdapter = new HomeworkClassAdapter(this);
    Map<String, HomeworkClassEntity> homeworkClassSet = null;
    RecyclerView classList = null;
    ContactAdapter homeworkClassAdapter = null;
    PublishHomeworkActivity mParentActivity = null;
    List<HashMap<String, String>> mClassInfos = null;

    /**
     * Choosing both halves of one row adds two entries for that class, and un-choosing either half
     * removes both, since removal matches on classId alone.
     */
    List<HomeworkItemData> mHomeworkItemDatas = new ArrayList<HomeworkItemData>();

    int             mCourseID;
    /**
     * Copied into each entry created by a tap; entries created earlier keep the value they were
     * given.
     */
    String          mHomeworkContent;

    float originY;

    public void setParentActivity(PublishHomeworkActivity parentActivity) {
        mParentActivity = parentActivity;
    }

    /**
     * Each map needs "class_id" to be numeric, or Integer.valueOf throws; "grade_name" and
     * "class_name" are copied as they are.
     */
    public void setClassInfoList(List<HashMap<String, String>> classInfos) {
        mClassInfos = classInfos;
        // Clearing first makes a repeated call replace the rows rather than add to them.
        classAdapter.clear();
        for (HashMap<String, String> classInfo : mClassInfos) {
            HomeworkClassData data = new HomeworkClassData();
            data.gradeName = classInfo.get("grade_name");
            data.className = classInfo.get("class_name");
            data.classId = Integer.valueOf(classInfo.get("class_id"));
            classAdapter.addContact(data);
        }
    }

    public void setCourseID(int courseID) {
        mCourseID = courseID;
    }

    public void setHomeworkContent(String content) {
        mHomeworkContent = content;
    }

    public List<HomeworkItemData> getHomeworkItemDatas() {
        return mHomeworkItemDatas;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.homework_class_fragment, container, false);

        classList = (RecyclerView) v.findViewById(R.id.class_list);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        classList.setLayoutManager(llm);
        classList.setAdapter(classAdapter);

        /*Set the scroll event*/

        classList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:{
                        originY = event.getY();
                        System.out.println("Get y position:" + originY);
                        break;
                    }

                    case MotionEvent.ACTION_MOVE:{
                        System.out.println("Move y:" + (event.getY() - originY));
                        break;
                    }

                    default:break;
                }

                return false;
            }
        });

        classList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only steps over 50 px in a single callback reach the activity; Config.ListScrolled
                // is the activity's MSG_PARENT_LIST_SCROLL.
                if ((mParentActivity != null)
                    && (Math.abs(dy) > 50)){
                    Message msg = new Message();
                    msg.what = Config.ListScrolled;
                    msg.arg1 = dy;
                    // Only the size of dy travels to the activity, in arg1; the handler there only
                    // logs it.
                    mParentActivity.getHandler().sendMessage(msg);
                }
                System.out.println("List scroll:" + dy);
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        return v;
    }

    @Override
    public void homeworkClassClick(HomeworkClassData classData, HomeworkClassItem item, boolean isLeft) {
        if (homeworkClassSet == null) {
            homeworkClassSet = new HashMap<String, HomeworkClassEntity>();
        }

        if (isLeft) {
            // The chosen state lives in the row view, and each tap flips it.
            if (!item.isLeftChoice()) {
                item.leftItemChoice();

                final HomeworkItemData itemData = new HomeworkItemData();
                itemData.courseID = mCourseID;
                itemData.classID = classData.classId;
                itemData.homeworkContent = mHomeworkContent;

                mHomeworkItemDatas.add(itemData);

            } else {
                item.leftItemNotChoice();

                final HomeworkItemData itemData = new HomeworkItemData();
                itemData.courseID = mCourseID;
                itemData.classID = classData.classId;
                itemData.homeworkContent = mHomeworkContent;

                // Delete homework data
                for (int i = 0; i < mHomeworkItemDatas.size(); i++) {
                    if (classData.classId == mHomeworkItemDatas.get(i).classID) {
                        // Stepping i back after a removal rechecks the element that shifted into
                        // slot i; with classIds [5, 5, 7] and 5 removed, both 5s go and [7]
                        // remains.
                        mHomeworkItemDatas.remove(i--);
                    }
                }
            }
        } else {
            if (!item.isRightChoice()) {
                item.rightItemChoice();

                final HomeworkItemData itemData = new HomeworkItemData();
                itemData.courseID = mCourseID;
                itemData.classID = classData.classId;
                itemData.homeworkContent = mHomeworkContent;

                mHomeworkItemDatas.add(itemData);

            } else {
                item.rightItemNotChoice();

                final HomeworkItemData itemData = new HomeworkItemData();
                itemData.courseID = mCourseID;
                itemData.classID = classData.classId;
                itemData.homeworkContent = mHomeworkContent;

                // Delete homework data
                for (int i = 0; i < mHomeworkItemDatas.size(); i++) {
                    if (classData.classId == mHomeworkItemDatas.get(i).classID) {
                        // The same backward step as for the left half, so every entry with this
                        // classId is removed.
                        mHomeworkItemDatas.remove(i--);
                    }
                }
            }
        }
    }
}
