/*
 * Holds one shared profile (name, school, grade, class) together with contacts, taught classes,
 * courses, notifications and per-class student lists, and mirrors it to and from a JSON file. load
 * replaces the in-memory state from the file at a given path, and save writes the same top-level
 * keys back, so each parsed shape has a matching writer. Several getters call load on the file
 * from DiskUtil.getProfileFilePath() when the data they return is empty. Because load starts with
 * clear(), such a getter call also drops unsaved additions to the other collections.
 */
package com.zenmetor.util;

import android.util.Pair;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only one instance exists because the constructor is private and only createProfile constructs
 * it. Every collection field is created once with the object and then filled by load or the add
 * and set methods.
 */
public class Profile {

    /**
     * Set once on the first getInstance call and never reset afterwards, so clear() and load reuse
     * the same object.
     */
    private static Profile instance = null;

    private String name = "";
    private String school = "";
    private String grade = "";
    private String _class = "";

    /**
     * Contacts keyed by the contact's "phone" value. Putting a second contact with the same phone
     * replaces the first one.
     */
    private HashMap<String, HashMap<String, String>> contacts = new HashMap<String, HashMap<String, String>>();
    private ArrayList<HashMap<String, String>> teachClass = new ArrayList<HashMap<String, String>>();
    private ArrayList<HashMap<String, String>> teachCourse = new ArrayList<HashMap<String, String>>();
    /**
     * Each entry pairs a course's flat fields with the list of its "class_info" entries. In the
     * first map, the "class_info" key holds only "1" or "0" to show whether that list is
     * non-empty.
     */
    private ArrayList<Pair<HashMap<String, String>, List<HashMap<String, String>>>> teachNewCourse = new ArrayList<>();
    /**
     * Values are Strings, except under the "content" key, where the value is a List of string
     * maps. save casts it back on that assumption.
     */
    private ArrayList<HashMap<String, Object>> teachNotifyList = new ArrayList<HashMap<String, Object>>();
    private HashMap<String, List<HashMap<String, String>>> newContacts = new HashMap<String, List<HashMap<String, String>>>();
    /**
     * Maps a class ID to its students. Unlike the other collections, clear() does not empty it.
     * load replaces it as a whole through setTechClassStudents.
     */
    private HashMap<String, List<HashMap<String, String>>> teachClassStudents = new HashMap<String, List<HashMap<String, String>>>();

    private Profile(){}

    /**
     * Synchronized and rechecks for null, so two threads that both reach this point still end up
     * sharing one Profile.
     */
    private synchronized static void createProfile(){
        if (instance == null)
            instance = new Profile();
    }

    public static Profile getInstance(){
        if (instance == null) createProfile();
        return instance;
    }

    /**
     * Resets the four text fields to "" and empties contacts, classes, courses, new courses and
     * new contacts. load depends on this so that re-reading the file does not append duplicates to
     * the lists.
     */
    public void clear(){
        contacts.clear();
        teachClass.clear();
        teachCourse.clear();
        teachNewCourse.clear();
        newContacts.clear();
        if(teachNotifyList.size()==0) teachNotifyList.clear();
        name = "";
        school = "";
        grade = "";
        _class = "";
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    /**
     * Reloads from the profile file whenever the name is empty. If the file also has an empty
     * name, every call reads the file again.
     */
    public String getName() { if (name.length() == 0) load(DiskUtil.getProfileFilePath()); return name; }

    public String getSchool() { if (school.length() == 0) load(DiskUtil.getProfileFilePath()); return school; }

    /**
     * Returns the caller a reference to the stored map, so edits to it change the profile. Returns
     * null for an unknown phone.
     */
    public HashMap<String, String> getContact(String id){
        return contacts.containsKey(id) ? contacts.get(id) : null;
    }

    public int getContactCount(){
        return contacts.size();
    }

    /**
     * May load from disk first. Builds a fresh list of the stored contact maps, ordered by HashMap
     * iteration rather than by file order. The maps inside it are the live stored objects.
     */
    public ArrayList<HashMap<String, String>> getContacts(){
        if (contacts.size() == 0) load(DiskUtil.getProfileFilePath());
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        for (Iterator i = contacts.entrySet().iterator(); i.hasNext();) {
            HashMap.Entry e = (HashMap.Entry)i.next();
            list.add((HashMap<String, String>)e.getValue());
        }
        return list;
    }

    /**
     * Returns the live map keyed by contact type. Changes made by the caller show up in the
     * profile and in the next save.
     */
    public HashMap<String, List<HashMap<String, String>>> getNewContacts() {
        if (newContacts.size() == 0) load(DiskUtil.getProfileFilePath());
        return newContacts;
    }

    /**
     * The id is expected to be the contact's phone, since load keys by "phone" and save writes
     * only the values.
     */
    public void addContact(String id, HashMap<String, String> v){ contacts.put(id, v); }

    /**
     * Stores the list under type, replacing any earlier list for the same type.
     */
    public void addNewContacts(String type, List<HashMap<String, String>> contacts){ newContacts.put(type, contacts); }

    public void addCourse(HashMap<String, String> course) { teachCourse.add(course); }

    /**
     * The first map's "class_info" value should be "1" or "0", and the second element should hold
     * the class entries. save writes that list only when the first map has a "class_info" key.
     */
    public void addNewCourse(Pair<HashMap<String, String>, List<HashMap<String, String>>> course){
        teachNewCourse.add(course);
    }

    public void addClass(HashMap<String, String> c) { teachClass.add(c); }

    public void addNotificationObject(HashMap<String, Object> notifyItem) { teachNotifyList.add(notifyItem); }

    /**
     * Keeps the caller's list object itself, so later changes made through either reference are
     * shared.
     */
    public void setTeachNotifyList(ArrayList<HashMap<String, Object>> notifyList){
        this.teachNotifyList = notifyList;
    }

    /**
     * Replaces the whole map with the caller's object. load calls this with a freshly built map on
     * each successful parse.
     */
    public void setTechClassStudents(HashMap<String, List<HashMap<String, String>>> allStudents) {
        teachClassStudents = allStudents;
    }

    /**
     * Loads from disk when the map is empty. Returns null when the class ID is absent, even after
     * loading.
     */
    public List<HashMap<String, String>> getTechStudentsByClassID(String classID) {
        if (teachClassStudents == null ||
                teachClassStudents.size() == 0) {
            load(DiskUtil.getProfileFilePath());
        }
        return teachClassStudents != null ? teachClassStudents.get(classID) : null;
    }

    /**
     * A file with an empty "TeachNotifyList" array leaves the list empty, so each call re-reads
     * the file.
     */
    public ArrayList<HashMap<String, Object>> getTeachNotifyObjects() {
        if(teachNotifyList.size()==0) load(DiskUtil.getProfileFilePath());
        return teachNotifyList;
    }

    /**
     * Reads sections in a fixed order: text fields, contacts, the six arrays, then each parse
     * loop. Every key is fetched with getString or getJSONArray, which throw when a key is
     * missing. The catch then only prints the trace, so whatever was filled before the failure
     * stays. For example, a file without "NewContacts" still yields name, contacts and all the
     * sections parsed before the lookups; only the parse loops run after every lookup succeeds.
     */
    public void load(String path) {
        clear();
        String content = DiskUtil.getContentFromFile(path);
        try {
            JSONObject profile = new JSONObject(content);
            name = profile.getString("Name");
            school = profile.getString("School");
            grade = profile.getString("Grade");
            _class = profile.getString("Class");
            JSONArray cs = profile.getJSONArray("Contacts");
            int i;
            // getString also turns a numeric JSON value into text, so every stored value is a
            // String.
            for (i = 0; i < cs.length(); i++) {
                JSONObject obj = cs.getJSONObject(i);
                HashMap<String, String> item = new HashMap<String, String>();
                String k;
                for (Iterator<String> it = obj.keys(); it.hasNext();) {
                    k = it.next();
                    item.put(k, obj.getString(k));
                }
                // A contact without a "phone" key throws here and stops the whole load. Contacts
                // sharing a phone keep only the last one.
                contacts.put(obj.getString("phone"), item);
            }

            JSONArray teachClass = profile.getJSONArray("Teach");
            JSONArray courses = profile.getJSONArray("Course");
            JSONArray newCourses = profile.getJSONArray("NewCourse");
            JSONArray teachNotifyListObj = profile.getJSONArray("TeachNotifyList");
            JSONArray teachClassStudentsObj = profile.getJSONArray("TeachClassStudents");
            JSONArray newContactsObjs = profile.getJSONArray("NewContacts");


            /* Parse Teach */
            for (i = 0; i < teachClass.length(); ++i) {
                // Profile.getInstance() is this same object, since it is the only instance, so
                // these adds fill the lists cleared at the start of load.
                JSONObject obj = teachClass.getJSONObject(i);
                HashMap<String, String> item = new HashMap<String, String>();
                for (Iterator<String> it = obj.keys(); it.hasNext();) {
                    String k = it.next();
                    item.put(k, obj.getString(k));
                }
                Profile.getInstance().addClass(item);
            }


            /* Parse course*/
            for (i = 0; i < courses.length(); ++i) {
                // Same flat copy as the Teach section. Nested objects or arrays would come through
                // getString as their JSON text.
                JSONObject obj = courses.getJSONObject(i);
                HashMap<String, String> item = new HashMap<String, String>();
                for (Iterator<String> it = obj.keys(); it.hasNext();) {
                    String k = it.next();
                    item.put(k, obj.getString(k));
                }
                Profile.getInstance().addCourse(item);
            }

            /* Parse new course */
            for (i = 0; i < newCourses.length(); i++) {
                // The "class_info" array is copied into its own list and replaced in the flat map
                // by a flag. For example, a course whose class_info holds two objects gives
                // courseInfo "class_info"="1" and a list of two maps. An empty array gives "0" and
                // an empty list.
                JSONObject obj = newCourses.getJSONObject(i);
                String k;
                Iterator<String> it = obj.keys();
                HashMap<String, String> courseInfo = new HashMap<>();
                List<HashMap<String, String>> tmpClassInfos = new ArrayList<>();
                while (it.hasNext()) {
                    k = it.next();
                    if ("class_info".equals(k)) {
                        JSONArray classInfos = obj.getJSONArray(k);
                        for (int j = 0; j < classInfos.length(); j++) {
                            JSONObject classInfoObj = classInfos.getJSONObject(j);
                            Iterator<String> classInfoIt = classInfoObj.keys();
                            String classInfoItemKey;
                            HashMap<String, String> classInfoItem = new HashMap<String, String>();
                            while (classInfoIt.hasNext()) {
                                classInfoItemKey = classInfoIt.next();
                                classInfoItem.put(classInfoItemKey, classInfoObj.getString(classInfoItemKey));
                            }
                            tmpClassInfos.add(classInfoItem);
                        }
                        String hasClassInfo = "0";
                        if (tmpClassInfos.size() > 0) hasClassInfo = "1";
                        courseInfo.put(k, hasClassInfo);
                    } else {
                        courseInfo.put(k, obj.getString(k));
                    }
                }
                // Built with a raw Pair, so the generic types rest on how courseInfo and
                // tmpClassInfos were built above.
                Profile.getInstance().addNewCourse(new Pair(courseInfo, tmpClassInfos));
            }


            /* Parse TeachNotifyList */
            teachNotifyList.clear();
            // The list is emptied just before this loop because clear() leaves it as it is.
            // Without that, a reload would append every notification again.
            for(i=0;i<teachNotifyListObj.length();i++){
                JSONObject obj = teachNotifyListObj.getJSONObject(i);
                HashMap<String, Object> item = new HashMap<String, Object>();
                for (Iterator<String> it = obj.keys(); it.hasNext();) {
                    String k = it.next();
                    // Only "content" is read as an array of objects and becomes a List of string
                    // maps. Every other key goes through getString.
                    if ("content".equals(k)) {
                        JSONArray notifyChangeArray = obj.getJSONArray(k);
                        List<HashMap<String, String>> saveNotifyChangeList = new ArrayList<>();
                        for (int j = 0; j < notifyChangeArray.length(); j++) {
                            JSONObject notifyChangeObj = notifyChangeArray.getJSONObject(j);
                            Iterator<String> notifyChangeObjIt = notifyChangeObj.keys();
                            String notifyChangeObjKey;
                            HashMap<String, String> notifyRangeItem = new HashMap<String, String>();
                            while (notifyChangeObjIt.hasNext()) {
                                notifyChangeObjKey = notifyChangeObjIt.next();
                                notifyRangeItem.put(notifyChangeObjKey, notifyChangeObj.getString(notifyChangeObjKey));
                            }
                            saveNotifyChangeList.add(notifyRangeItem);
                        }
                        item.put(k, saveNotifyChangeList);
                    } else {
                        item.put(k, obj.getString(k));
                    }
                }
                Profile.getInstance().addNotificationObject(item);
            }

            /* Parse TeachClassStudents */
            HashMap<String, List<HashMap<String, String>>> tmpAllStudents = new HashMap<>();
            // Each array element is an object mapping one or more class IDs to student arrays, and
            // all of them are merged into one map. A class ID that appears again later replaces
            // the earlier student list.
            for(i=0;i<teachClassStudentsObj.length();i++){
                JSONObject obj = teachClassStudentsObj.getJSONObject(i);
                Iterator<String> it = obj.keys();
                while (it.hasNext()) {
                    String k = it.next();
                    JSONArray tcsObj = obj.getJSONArray(k);
                    List<HashMap<String, String>> tcsObjList = new ArrayList<>();
                    for (int j = 0; j < tcsObj.length(); j++) {
                        JSONObject tcsObjItem = tcsObj.getJSONObject(j);
                        Iterator<String> tcsObjItemObj = tcsObjItem.keys();
                        HashMap<String, String> tcsObjItemEntry = new HashMap<String, String>();
                        while (tcsObjItemObj.hasNext()) {
                            String tcsObjItemK = tcsObjItemObj.next();
                            tcsObjItemEntry.put(tcsObjItemK, tcsObjItem.getString(tcsObjItemK));
                        }
                        tcsObjList.add(tcsObjItemEntry);
                    }
                    tmpAllStudents.put(k, tcsObjList);
                }
            }
            // The new map replaces the old one only after every element has parsed, so a failure
            // inside this section leaves the previous map in place.
            Profile.getInstance().setTechClassStudents(tmpAllStudents);
            /* Parse NewContacts */
            for (i = 0; i < newContactsObjs.length(); i++) {
                // Same shape as TeachClassStudents, keyed by contact type. addNewContacts replaces
                // any earlier list under the same type.
                JSONObject newContactsObj = newContactsObjs.getJSONObject(i);
                Iterator<String> newContactsIte = newContactsObj.keys();
                while (newContactsIte.hasNext()) {
                    String k = newContactsIte.next();
                    JSONArray contactsItemArray= newContactsObj.getJSONArray(k);
                    List<HashMap<String, String>> newContactsList = new ArrayList<>();
                    for (int j = 0; j < contactsItemArray.length(); j++) {
                        JSONObject contactObj = contactsItemArray.getJSONObject(j);
                        Iterator<String> contactObjIte = contactObj.keys();
                        HashMap<String, String> contactObjItem = new HashMap<String, String>();
                        while (contactObjIte.hasNext()) {
                            String contactObjKey = contactObjIte.next();
                            contactObjItem.put(contactObjKey,contactObj.getString(contactObjKey));
                        }
                        newContactsList.add(contactObjItem);
                    }
                    Profile.getInstance().addNewContacts(k,newContactsList);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "" for an unknown id, but returns null when the contact exists without a "student"
     * entry.
     */
    public String getStudentName(String id) {
        return contacts.containsKey(id) ? contacts.get(id).get("student") : "";
    }

    public String getGuardianName(String id) {
        return contacts.containsKey(id) ? contacts.get(id).get("guardian") : "";
    }

    /**
     * Unlike the other list getters, this one does not load from disk, so it stays empty until
     * load or addCourse fills it.
     */
    public ArrayList<HashMap<String, String>> getCourses(){
        return teachCourse;
    }

    public ArrayList<Pair<HashMap<String, String>, List<HashMap<String, String>>>> getNewCourses(){
        if (teachNewCourse.size() == 0) load(DiskUtil.getProfileFilePath());
        return teachNewCourse;
    }

    public ArrayList<HashMap<String, String>> getTeachClass(){
        if (teachClass.size() == 0) load(DiskUtil.getProfileFilePath());
        return teachClass;
    }

    /**
     * Builds the whole JSON document first and writes the file only when building succeeds. A
     * JSONException returns false and leaves the file as it was. Map-backed sections come out in
     * HashMap order, which is harmless for contacts because load re-keys them by phone.
     */
    public boolean save(String path) {
        JSONObject profile = new JSONObject();
        try {
            profile.put("Name", name);
            profile.put("School", school);
            profile.put("Grade", grade);
            profile.put("Class", _class);

            // Only the contact maps are written. The phone key used in memory is rebuilt from each
            // map's "phone" value on load.
            JSONArray contacts = new JSONArray();
            for (Iterator i = this.contacts.entrySet().iterator(); i.hasNext();) {
                HashMap.Entry el = (HashMap.Entry)i.next();
                JSONObject item = new JSONObject();
                HashMap<String, String> c = (HashMap<String, String>)el.getValue();
                for (Iterator j = c.entrySet().iterator(); j.hasNext();) {
                    HashMap.Entry e = (HashMap.Entry)j.next();
                    item.put((String) e.getKey(), e.getValue());
                }
                contacts.put(item);
            }

            JSONArray courses = new JSONArray();
            for (Iterator ic = teachCourse.iterator(); ic.hasNext();) {
                HashMap<String, String> el = (HashMap<String, String>)ic.next();
                JSONObject item = new JSONObject();
                for (Iterator i = el.entrySet().iterator(); i.hasNext();) {
                    HashMap.Entry e = (HashMap.Entry)i.next();
                    item.put((String) e.getKey(), e.getValue());
                }
                courses.put(item);
            }

            JSONArray newCourses = new JSONArray();
            for (Iterator newCourseIC = teachNewCourse.iterator(); newCourseIC.hasNext();) {
                Pair<HashMap<String, String>, List<HashMap<String, String>>> el =
                        (Pair<HashMap<String, String>, List<HashMap<String, String>>>) newCourseIC.next();
                JSONObject item = new JSONObject();
                for (Iterator i = el.first.entrySet().iterator(); i.hasNext();) {
                    HashMap.Entry e = (HashMap.Entry) i.next();
                    // Reverses what load does. The "1"/"0" flag is dropped and the pair's second
                    // list is written as the "class_info" array, so two class entries become an
                    // array of two objects.
                    if (e.getKey().equals("class_info")) {
                        JSONArray itemArray = new JSONArray();
                        List<HashMap<String, String>> classInfoSets = el.second;
                        for (HashMap<String, String> classInfoSet: classInfoSets) {
                            JSONObject classInfoObj = new JSONObject();
                            Iterator<HashMap.Entry<String, String>> classInfoSetIt = classInfoSet.entrySet().iterator();
                            while (classInfoSetIt.hasNext()) {
                                HashMap.Entry<String, String> classInfoSetEntry = classInfoSetIt.next();
                                classInfoObj.put(classInfoSetEntry.getKey(), classInfoSetEntry.getValue());
                            }
                            itemArray.put(classInfoObj);
                        }
                        item.put((String) e.getKey(), itemArray);
                    } else {
                        item.put((String) e.getKey(), e.getValue());
                    }
                }
                newCourses.put(item);
            }

            JSONArray teachClass = new JSONArray();
            for (Iterator itc = this.teachClass.iterator(); itc.hasNext();) {
                HashMap<String, String> el = (HashMap<String, String>)itc.next();
                JSONObject item = new JSONObject();
                for (Iterator i = el.entrySet().iterator(); i.hasNext();) {
                    HashMap.Entry e = (HashMap.Entry)i.next();
                    item.put((String) e.getKey(), e.getValue());
                }
                teachClass.put(item);
            }

            JSONArray teachNotifyListObj = new JSONArray();
           for(HashMap<String, Object> teachNotifyItem: teachNotifyList) {
               JSONObject item = new JSONObject();
               for (Iterator i = teachNotifyItem.entrySet().iterator(); i.hasNext(); ) {
                   HashMap.Entry e = (HashMap.Entry) i.next();
                   // Casts "content" back to a List of string maps, matching what load stores. The
                   // other values are put as the Objects they are.
                   if ("content".equals(e.getKey())) {
                       JSONArray teachNotifyItemContent = new JSONArray();
                       List<HashMap<String, String>> teachNotifyItemContentList =
                               (List<HashMap<String, String>>) e.getValue();
                       for (HashMap<String, String> teachNotifyItemContentItem: teachNotifyItemContentList) {
                           JSONObject teachNotifyItemContentItemObj = new JSONObject();
                           Iterator<HashMap.Entry<String, String>> teachNotifyItemContentItemIte =
                                   teachNotifyItemContentItem.entrySet().iterator();
                           while (teachNotifyItemContentItemIte.hasNext()) {
                               HashMap.Entry<String, String> teachNotifyItemContentItemEntry = teachNotifyItemContentItemIte.next();
                               teachNotifyItemContentItemObj.put(teachNotifyItemContentItemEntry.getKey(),
                                       teachNotifyItemContentItemEntry.getValue());
                           }
                           teachNotifyItemContent.put(teachNotifyItemContentItemObj);
                       }
                       item.put((String) e.getKey(), teachNotifyItemContent);
                   } else {
                       item.put((String) e.getKey(), e.getValue());
                   }
               }
               teachNotifyListObj.put(item);
           }

            JSONArray teachClassStudentsObj = new JSONArray();
            // Writes one single-key object per class ID, a shape that load's merge loop reads back
            // into the same map.
            Iterator<HashMap.Entry<String, List<HashMap<String, String>>>> itcs =
                    teachClassStudents.entrySet().iterator();
            while (itcs.hasNext()) {
                JSONObject itcsObj = new JSONObject();
                HashMap.Entry<String, List<HashMap<String, String>>> itcsEntry = itcs.next();
                JSONArray itcsValueObj = new JSONArray();
                List<HashMap<String, String>> itcsEntryList = itcsEntry.getValue();
                for (HashMap<String, String> itcsEntryListItem : itcsEntryList) {
                    JSONObject itcsEntryListItemObj = new JSONObject();
                    Iterator<HashMap.Entry<String, String>> itcsEntryListItemIte = itcsEntryListItem.entrySet().iterator();
                    while (itcsEntryListItemIte.hasNext()) {
                        HashMap.Entry<String, String> itcsEntryEntry = itcsEntryListItemIte.next();
                        itcsEntryListItemObj.put(itcsEntryEntry.getKey(), itcsEntryEntry.getValue());
                    }
                    itcsValueObj.put(itcsEntryListItemObj);
                }
                itcsObj.put(itcsEntry.getKey(), itcsValueObj);
                teachClassStudentsObj.put(itcsObj);
            }

            JSONArray newContactsObj = new JSONArray();
            // Same one-key-per-object shape as the class students, keyed by contact type.
            Iterator<HashMap.Entry<String, List<HashMap<String, String>>>> ncIte = newContacts.entrySet().iterator();
            while (ncIte.hasNext()) {
                JSONObject ncObj = new JSONObject();
                HashMap.Entry<String, List<HashMap<String, String>>> ncEntry = ncIte.next();
                JSONArray ncValueObj = new JSONArray();
                List<HashMap<String, String>> ncEntryList = ncEntry.getValue();
                for (HashMap<String, String> ncEntryItem : ncEntryList) {
                    JSONObject ncEntryListItemObj = new JSONObject();
                    Iterator<HashMap.Entry<String, String>> ncEntryListItemIte = ncEntryItem.entrySet().iterator();
                    while (ncEntryListItemIte.hasNext()) {
                        HashMap.Entry<String, String> ncEntryEntry = ncEntryListItemIte.next();
                        ncEntryListItemObj.put(ncEntryEntry.getKey(), ncEntryEntry.getValue());
                    }
                    ncValueObj.put(ncEntryListItemObj);
                }
                ncObj.put(ncEntry.getKey(), ncValueObj);
                newContactsObj.put(ncObj);
            }


            // The arrays are attached under the same keys that load reads, so a saved file can be
            // loaded back with every section present.
            profile.put("Contacts", contacts);
            profile.put("Teach", teachClass);
            profile.put("Course", courses);
            profile.put("NewCourse", newCourses);
            profile.put("TeachNotifyList",teachNotifyListObj);
            profile.put("TeachClassStudents",teachClassStudentsObj);
            profile.put("NewContacts", newContactsObj);
        } catch (JSONException e) { e.printStackTrace(); return false; }
        String content = profile.toString();
        File fProfile = new File(path);
        boolean success = true;
        try {
            if (!fProfile.exists()) fProfile.createNewFile();
            // Opened with append set to false, so the file is overwritten with the new content
            // rather than added to.
            FileWriter fileWriter = new FileWriter(fProfile, false);
            BufferedWriter bufferedWriter= new BufferedWriter(fileWriter);
            try {
                bufferedWriter.write(content);
            } finally {
                // Closing in finally also flushes the buffer and releases the file when write
                // throws. That IOException is caught below and turned into a false result.
                bufferedWriter.close();
            }
        } catch (IOException e) { e.printStackTrace(); success = false; }
        return success;
    }
}
