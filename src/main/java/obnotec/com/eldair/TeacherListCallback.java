/*
 * Turns the loaded teacher list into one subject entry per teacher, each named after that
 * teacher's subject. It hands that list to showSubjectPicker with the original day, slot and
 * listener. Duplicate names are kept, and onFinished does nothing.
 */
package obnotec.com.eldair;

import java.util.ArrayList;

import obnotec.com.eldair.dnevnik.Lesson2;

class TeacherListCallback implements Callback {
    final SubjectLoadCallback callback;

    TeacherListCallback(SubjectLoadCallback parent) {
        this.callback = parent;
    }

    @Override
    public void onResult(Object o) {
        Teachers teachers = (Teachers) o;
        ArrayList<Lesson2> lessons = new ArrayList<>();
        for (int i = 0; i < teachers.size(); ++i) {
            Teacher teacher = teachers.get(i);
            Lesson2 lesson = new Subject();
            lesson._name = teacher._subject;
            lessons.add(lesson);
        }
        // showSubjectPicker posts to the UI thread, so this call works from whatever thread
        // delivers the teacher list.
        callback.activity.showSubjectPicker(callback.day, callback.index, callback.listener, lessons);
    }

    @Override
    public void onFinished() {

    }
}
