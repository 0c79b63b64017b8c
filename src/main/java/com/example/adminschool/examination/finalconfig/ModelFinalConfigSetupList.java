/*
 * Holds one row of the final-exam configuration as six strings, set once in the constructor and
 * only read back through getters, as FinalConfigSetupListAdapter does.
 */
package com.example.adminschool.examination.finalconfig;

public class ModelFinalConfigSetupList {
    //examId/examName: an exam that makes up the final exam, per: its share in percent
    private String id, classId, className, examId, examName, per;

    /**
     * Stores each argument as given, with no parsing or null check, so per stays text such as "40"
     * rather than a number.
     */
    public ModelFinalConfigSetupList(String id, String classId, String className, String examId, String examName, String per) {
        this.id = id;
        this.classId = classId;
        this.className = className;
        this.examId = examId;
        this.examName = examName;
        this.per = per;
    }

    public String getId() {
        return id;
    }

    public String getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }

    public String getExamId() {
        return examId;
    }

    public String getExamName() {
        return examName;
    }

    public String getPer() {
        return per;
    }
}
