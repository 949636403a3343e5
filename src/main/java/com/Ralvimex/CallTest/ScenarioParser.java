/*
 * Turns the saved scenario string into a list of test descriptions. parse reads one preference,
 * splits it into plans and each plan into positional fields, then builds a VoiceTest, FTPTest,
 * HTTPTest or VODTest according to the plan's first field. Each subclass adds its own settings to
 * the counts and timings kept in Test, and a numeric type code from 1 to 5 records which kind was
 * built.
 */
package com.Ralvimex.CallTest;

import android.content.SharedPreferences;

import java.util.ArrayList;

public class ScenarioParser {


    /**
     * Returns an empty list when the preference is missing or blank, and skips any plan whose
     * first field is not one of the five known keys. A non-integer where a number is expected
     * throws NumberFormatException, and a plan with too few fields throws
     * ArrayIndexOutOfBoundsException, so one bad plan fails the whole parse.
     */
    public ArrayList<Test> parse(SharedPreferences sharedPreferences) {
        ArrayList<Test> tests = new ArrayList<>();

        String scenario_selected_plan = sharedPreferences.getString("Scenario_SelectedPlan", "").trim();
        if (!"".equals(scenario_selected_plan)) {
            // The limit of -1 keeps trailing empty fields, so the positional indexes stay valid
            // even when the last settings are blank.
            String array_plan[] = scenario_selected_plan.split("●", -1);
            for (String plan : array_plan) {
                String array_item[] = plan.split("○", -1);
                // Example: "voice○10○5○3○60○123○1○0○true" gives a VoiceTest with type 1, total 10,
                // idle 5, setup 3, traffic 60, number "123", call type 1, pattern 0 and the flag
                // true. Boolean.parseBoolean returns true only for "true", in any letter case.
                if ("voice".equals(array_item[0])) {
                    VoiceTest voiceTest = new VoiceTest(
                            1,
                            Integer.parseInt(array_item[1]),
                            Integer.parseInt(array_item[2]),
                            Integer.parseInt(array_item[3]),
                            Integer.parseInt(array_item[4]),
                            array_item[5],
                            Integer.parseInt(array_item[6]),
                            Integer.parseInt(array_item[7]),
                            Boolean.parseBoolean(array_item[8])
                    );
                    tests.add(voiceTest);
                } else if ("ftpu".equals(array_item[0])) {
                    // Fields 10 to 12 go to pending kbps, pending time and pending enable, in that
                    // order. The upload directory comes from an optional field 13 and is an empty
                    // string when the plan has only thirteen fields.
                    FTPTest ftpTest = new FTPTest(
                            2,
                            Integer.parseInt(array_item[1]),
                            Integer.parseInt(array_item[2]),
                            Integer.parseInt(array_item[3]),
                            Integer.parseInt(array_item[4]),
                            array_item[5],
                            array_item[6],
                            array_item[7],
                            array_item[8],
                            Integer.parseInt(array_item[9]),
                            array_item.length >= 14 ? array_item[13] : "",
                            Integer.parseInt(array_item[10]),
                            Integer.parseInt(array_item[11]),
                            Boolean.parseBoolean(array_item[12])
                    );
                    tests.add(ftpTest);
                }else if ("ftpd".equals(array_item[0])) {
                    // Uses the same field layout as the upload plan; only the type code 3 differs.
                    FTPTest ftpTest = new FTPTest(
                            3,
                            Integer.parseInt(array_item[1]),
                            Integer.parseInt(array_item[2]),
                            Integer.parseInt(array_item[3]),
                            Integer.parseInt(array_item[4]),
                            array_item[5],
                            array_item[6],
                            array_item[7],
                            array_item[8],
                            Integer.parseInt(array_item[9]),
                            array_item.length >= 14 ? array_item[13] : "",
                            Integer.parseInt(array_item[10]),
                            Integer.parseInt(array_item[11]),
                            Boolean.parseBoolean(array_item[12])
                    );
                    tests.add(ftpTest);
                }else if ("http".equals(array_item[0])) {
                    // Fields 5 and 6 are kept as raw strings and are not parsed here.
                    HTTPTest httpTest = new HTTPTest(
                            4,
                            Integer.parseInt(array_item[1]),
                            Integer.parseInt(array_item[2]),
                            Integer.parseInt(array_item[3]),
                            Integer.parseInt(array_item[4]),
                            array_item[5],
                            array_item[6]
                    );
                    tests.add(httpTest);
                }else if ("vod".equals(array_item[0])) {
                    // The URL is read from field 6; field 5 is not read for this kind.
                    VODTest vodTest = new VODTest(
                            5,
                            Integer.parseInt(array_item[1]),
                            Integer.parseInt(array_item[2]),
                            Integer.parseInt(array_item[3]),
                            Integer.parseInt(array_item[4]),
                            array_item[6]
                    );
                    tests.add(vodTest);
                }
            }
        }

        return tests;
    }


    /**
     * Holds the fields common to every kind of test. type holds the code set by parse: 1 voice, 2
     * FTP upload, 3 FTP download, 4 HTTP, 5 VOD.
     */
    public static class Test {
        public int type;
        public int total_count;
        public int idel_time;
        public int setup_time;
        public int traffic_time;

        public Test(int type, int total_count, int idel_time, int setup_time, int traffic_time) {
            this.type = type;
            this.total_count = total_count;
            this.idel_time = idel_time;
            this.setup_time = setup_time;
            this.traffic_time = traffic_time;
        }
    }

    public static class VoiceTest extends Test {
        public String call_number;
        public int call_type;
        public int call_pattern; //0 - OO, 1 - OT, 2 - TO, 3 - TT
        public boolean mtom_total_time;

        public VoiceTest(int type, int total_count, int idel_time, int setup_time, int traffic_time,
                         String call_number, int call_type, int call_pattern, boolean mtom_total_time) {
            super(type, total_count, idel_time, setup_time, traffic_time);
            this.call_number = call_number;
            this.call_type = call_type;
            this.call_pattern = call_pattern;
            this.mtom_total_time = mtom_total_time;
        }
    }

    /**
     * One class serves both upload and download plans, and the type code tells them apart.
     */
    public static class FTPTest extends Test {
        public String server_ip;
        public String user_id;
        public String password;
        public String download_file_name;
        public int upload_file_size;
        public String upload_dir;
        public boolean pending_enable;
        public int pending_kbps;
        public int pending_time;

        /**
         * The last three parameters come in the order kbps, time, enable, which differs from the
         * order the fields are declared in, so callers must follow the parameter list.
         */
        public FTPTest(int type, int total_count, int idel_time, int setup_time, int traffic_time,
                       String server_ip, String user_id, String password, String download_file_name,
                       int upload_file_size, String upload_dir, int pending_kbps, int pending_time, boolean pending_enable) {
            super(type, total_count, idel_time, setup_time, traffic_time);
            this.server_ip = server_ip;
            this.user_id = user_id;
            this.password = password;
            this.download_file_name = download_file_name;
            this.upload_file_size = upload_file_size;
            this.upload_dir = upload_dir;
            this.pending_enable = pending_enable;
            this.pending_kbps = pending_kbps;
            this.pending_time = pending_time;
        }
    }


    public static class HTTPTest extends Test {
        public String selected;
        public String options;

        public HTTPTest(int type, int total_count, int idel_time, int setup_time, int traffic_time,
                        String selected,String options) {
            super(type, total_count, idel_time, setup_time, traffic_time);
            this.selected= selected;
            this.options = options;
        }
    }

    public static class VODTest extends Test {
        public String url_selected;

        public VODTest(int type, int total_count, int idel_time, int setup_time, int traffic_time, String url_selected) {
            super(type, total_count, idel_time, setup_time, traffic_time);
            this.url_selected = url_selected;
        }
    }
}
