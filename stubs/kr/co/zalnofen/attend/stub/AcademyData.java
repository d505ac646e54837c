/*
 * Data model of the stand-in for the academy's attendance server (see AcademyServer). Not the real
 * server: written from the app's own callers for tests and local runs. The tables are filled by
 * Gson from stubs/academy-data.json; the field names below are the keys of that file.
 */
package kr.co.zalnofen.attend.stub;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Academies, logins, persons, classes and the version record, as read from the data file. */
public final class AcademyData {

    /** The version record (GET /controller/version.asp answers it as {"data": ...}). */
    public static final class Version {
        public String androidVer = "1.0.50";
        public String iosVer = "";
        public String androidForceVer = "";
        public String iosForceVer = "";
        public String iosDownUrl = "";
        public String androidDownUrl = "";
        public String noticeMsg = "";
        public String noticeStartDate = "";
        public String noticeEndDate = "";
    }

    public static final class Academy {
        public int num;
        /** The "mobile code" typed at login; sent later as mcode. */
        public String mcode;
        /** false -> login answers "101". */
        public boolean mobileService = true;
        public String company = "";
        /** Opaque tokens handed out at login and echoed back by the app to find the academy. */
        public String db_name = "";
        public String ipAddress = "";
        public String classmode = "N";
        public String isStudyRoom = "N";
        public String isChasuUse = "N";
        public String isTicket = "N";
        public String ret_num = "";
        public String ioTail = "";
        /** "SHOW" or "HIDE": tempShowHide's temp_status. */
        public String temp_status = "HIDE";
        public List<Login> logins = new ArrayList<>();
        public List<Person> persons = new ArrayList<>();
        public List<ClassDef> classes = new ArrayList<>();
        public List<SessionType> sessionTypes = new ArrayList<>();

        public boolean flag(String v) {
            return "Y".equals(v);
        }

        public Person person(int no) {
            for (Person p : persons) if (p.no == no) return p;
            return null;
        }

        public ClassDef regularClass(Integer id) {
            if (id == null) return null;
            for (ClassDef c : classes) if (c.id == id) return c;
            return null;
        }

        public SessionClass sessionClass(Integer id) {
            if (id == null) return null;
            for (SessionType t : sessionTypes) for (SessionClass c : t.classes) if (c.id == id) return c;
            return null;
        }

        public List<ClassDef> regularClassesOf(Person p) {
            List<ClassDef> out = new ArrayList<>();
            for (ClassDef c : classes) if (c.members.contains(p.no)) out.add(c);
            return out;
        }

        public List<SessionClass> sessionClassesOf(Person p) {
            List<SessionClass> out = new ArrayList<>();
            for (SessionType t : sessionTypes) for (SessionClass c : t.classes) if (c.members.contains(p.no)) out.add(c);
            return out;
        }
    }

    /** A staff login of an academy. */
    public static final class Login {
        public String id;
        public String pass;
        /** false -> login answers "103". */
        public boolean allowed = true;
        public String pid = "";
        public String Username = "";
    }

    /** A student ("student") or staff member ("people"). */
    public static final class Person {
        public int no;
        public String kind = "student";
        public String name = "";
        /** Keypad / card number (check_num_type C, and P for staff). */
        public String card = "";
        /** Barcode id (type B, "acamsr"/"sdij" QR codes). */
        public String barcode = "";
        /** Student id (type A, "sid" QR codes) and its current QR index. */
        public String sid = "";
        public String qrIndex = "";
        public boolean unpaid;
        /** "", "1", "2", "3" or "100" (-> v_pass). */
        public String vaccine = "";
        /** Remaining tickets, used up by session-class checks in ticket academies. */
        public int tickets;
        public boolean blocked;
        /** Registered in the study room; studyRoomCheckNew answers "502" for those who aren't. */
        public boolean studyRoom = true;
        /** Guardian phone, the addressee of study-room texts. */
        public String phone = "";

        public boolean isStaff() {
            return "people".equals(kind);
        }
    }

    /** A regular class (class-picker mode). */
    public static final class ClassDef {
        public int id;
        public String name = "";
        public List<Integer> members = new ArrayList<>();
    }

    /** A session-class type (a "group"). */
    public static final class SessionType {
        public int id;
        public String name = "";
        public List<SessionClass> classes = new ArrayList<>();
    }

    public static final class SessionClass {
        public int id;
        public int chasu;
        public String name = "";
        public String teacher = "";
        public List<Integer> members = new ArrayList<>();
        /** Filled after loading. */
        public transient SessionType type;
    }

    public Version version = new Version();
    public List<Academy> academies = new ArrayList<>();

    /** Reads and checks a data file (UTF-8). */
    public static AcademyData load(File file) {
        if (!file.isFile()) {
            throw new IllegalStateException("stub data file not found: " + file.getAbsolutePath()
                    + " (set -Dattend.stub.data=PATH or run from the project folder)");
        }
        try (Reader r = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            AcademyData d = new Gson().fromJson(r, AcademyData.class);
            if (d == null) throw new IllegalStateException("empty stub data file: " + file);
            d.normalise();
            return d;
        } catch (IOException e) {
            throw new IllegalStateException("cannot read stub data file " + file, e);
        }
    }

    /** Replaces missing lists and texts (Gson leaves absent keys null) and links classes to types. */
    private void normalise() {
        if (version == null) version = new Version();
        if (academies == null) academies = new ArrayList<>();
        for (Academy a : academies) {
            if (a.logins == null) a.logins = new ArrayList<>();
            if (a.persons == null) a.persons = new ArrayList<>();
            if (a.classes == null) a.classes = new ArrayList<>();
            if (a.sessionTypes == null) a.sessionTypes = new ArrayList<>();
            for (Person p : a.persons) {
                if (p.kind == null) p.kind = "student";
                if (p.name == null) p.name = "";
                if (p.vaccine == null) p.vaccine = "";
                if (p.phone == null) p.phone = "";
            }
            for (ClassDef c : a.classes) if (c.members == null) c.members = new ArrayList<>();
            for (SessionType t : a.sessionTypes) {
                if (t.classes == null) t.classes = new ArrayList<>();
                for (SessionClass c : t.classes) {
                    if (c.members == null) c.members = new ArrayList<>();
                    c.type = t;
                }
            }
        }
    }
}
