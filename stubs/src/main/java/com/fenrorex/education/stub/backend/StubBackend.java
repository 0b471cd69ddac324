/*
 * Stands in for the app's backend server: a small working replacement of it for local runs and
 * tests, on the JDK's HTTP server. It answers the eduUser, educationclass and file upload requests
 * with the {"code":8000,"body":...} envelope (9001 for a bad or unknown request), serves the course
 * data of backend/courses.json, keeps each monoid's state in memory and serves generated media.
 */
package com.fenrorex.education.stub.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class StubBackend {

    private static final int CODE_OK = 8000;
    private static final int CODE_BAD = 9001;
    private static final int NULL_TYPE = 9002; // CourseHelper's "not chosen"
    private static final String NULL_ID = "0";
    /** Sections of a lesson by sidtype (1 to 5), and the step subtypes each one is played in. */
    private static final String[] SECTIONS = {null, "pronunciation", "word", "sentence", "dialogue", "read"};
    private static final int[][] SUBTYPES = {{}, {1}, {2, 3, 4, 5, 6}, {2, 3, 4, 5}, {7}, {8}};

    private final List<JSONObject> mTypes = new ArrayList<>();
    private final Map<String, JSONObject> mVolumes = new HashMap<>();   // tid -> volume
    private final Map<String, JSONObject> mLessons = new HashMap<>();   // tid -> lesson
    private final Map<String, String> mDevices = new HashMap<>();       // username -> monoid
    private final Map<String, User> mUsers = new HashMap<>();           // monoid -> state
    private HttpServer mServer;
    private Path mUploadDir;

    /** One learner's state. */
    private static class User {
        final String mMonoid;
        int mClassType = NULL_TYPE;
        int mClassLanguage = NULL_TYPE;
        String mVolume = NULL_ID;
        String mClasstid = NULL_ID;
        final Map<String, Progress> mProgress = new HashMap<>();
        final Set<String> mWrongWords = new LinkedHashSet<>();

        User(String monoid) {
            mMonoid = monoid;
        }

        Progress progress(String classtid) {
            return mProgress.computeIfAbsent(classtid, k -> new Progress());
        }
    }

    /** One lesson's recorded results. */
    private static class Progress {
        final Set<String> mDone = new HashSet<>(); // "sidtype-subtype"
        int mStayTime;
        int mTotal;
        int mPassed;
        final Set<String> mWords = new LinkedHashSet<>();
        final Set<String> mFailedWords = new HashSet<>();
        final Set<String> mSentences = new LinkedHashSet<>();
        final Set<String> mFailedSentences = new HashSet<>();
        boolean mJustFinished; // finished by the last results, summary not shown yet
    }

    public StubBackend() throws IOException {
        try (InputStream in = StubBackend.class.getResourceAsStream("/backend/courses.json")) {
            JSONObject data = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            // Each volume and lesson is annotated with what it belongs to.
            for (Object t : data.getJSONArray("types")) {
                JSONObject type = (JSONObject) t;
                mTypes.add(type);
                for (Object v : type.getJSONArray("volumes")) {
                    JSONObject volume = (JSONObject) v;
                    volume.put("classType", type.getIntValue("classType"));
                    mVolumes.put(volume.getString("tid"), volume);
                    for (Object l : volume.getJSONArray("lessons")) {
                        JSONObject lesson = (JSONObject) l;
                        lesson.put("classType", type.getIntValue("classType"));
                        lesson.put("volume", volume.getString("tid"));
                        mLessons.put(lesson.getString("tid"), lesson);
                    }
                }
            }
        }
    }

    /** Starts serving on the port, 0 for a free one (see getPort). */
    public StubBackend start(int port) throws IOException {
        mUploadDir = Files.createTempDirectory("stub-backend");
        mServer = HttpServer.create(new InetSocketAddress(port), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
        return this;
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubBackend backend = new StubBackend().start(port);
        System.out.println("stub backend on http://127.0.0.1:" + backend.getPort() + "/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // Media are fetched by the player and image loader directly, so their urls carry the host
        // the app used.
        String host = exchange.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host != null ? host : "127.0.0.1:" + getPort()) + "/";
        try {
            if ("GET".equals(exchange.getRequestMethod())) {
                serveFile(exchange, path);
                return;
            }
            byte[] body = exchange.getRequestBody().readAllBytes();
            Object reply;
            if (path.endsWith("file/upload.shtml")) {
                reply = upload(exchange.getRequestHeaders().getFirst("Content-Type"), body, base);
            } else {
                JSONObject params = JSON.parseObject(new String(body, StandardCharsets.UTF_8));
                reply = reply(path, check(params), base);
            }
            JSONObject result = new JSONObject();
            result.put("code", CODE_OK);
            result.put("body", reply);
            send(exchange, 200, "application/json; charset=utf-8", result.toJSONString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(exchange, 200, "application/json; charset=utf-8", ("{\"code\":" + CODE_BAD + "}").getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object reply(String path, JSONObject p, String base) {
        if (path.endsWith("eduUser/getDevId")) {
            String username = check(p.getString("username"));
            String monoid = mDevices.computeIfAbsent(username, k -> String.valueOf(10001 + mDevices.size()));
            mUsers.putIfAbsent(monoid, new User(monoid));
            JSONObject mono = new JSONObject();
            mono.put("monoid", monoid);
            return mono;
        }
        User user = check(mUsers.get(p.getString("monoid")));
        if (path.endsWith("educationclass/querySettingClass")) {
            return setting(user);
        }
        if (path.endsWith("educationclass/queryClassType")) {
            JSONArray list = new JSONArray();
            for (JSONObject type : mTypes) {
                JSONObject item = new JSONObject();
                item.put("classType", type.getIntValue("classType"));
                item.put("name", type.getString("name"));
                item.put("classLanguageName", type.getString("classLanguageName"));
                item.put("describe", type.getString("describe"));
                item.put("url", base + "media/type-" + type.getIntValue("classType") + ".png");
                list.add(item);
            }
            JSONObject types = new JSONObject();
            types.put("classTypeList", list);
            return types;
        }
        if (path.endsWith("educationclass/settingClassType")) {
            JSONObject type = check(type(p.getIntValue("classType")));
            // A new type starts at its first volume with no starting lesson yet.
            user.mClassType = type.getIntValue("classType");
            user.mClassLanguage = type.getIntValue("classLanguage");
            user.mVolume = type.getJSONArray("volumes").getJSONObject(0).getString("tid");
            user.mClasstid = NULL_ID;
            return setting(user);
        }
        if (path.endsWith("educationclass/settingStartClass")) {
            JSONObject lesson = check(mLessons.get(p.getString("classtid")));
            check(lesson.getIntValue("classType") == user.mClassType ? lesson : null);
            user.mClasstid = lesson.getString("tid");
            user.mVolume = lesson.getString("volume");
            return setting(user);
        }
        if (path.endsWith("educationclass/removeWrongWord")) {
            String wordId = check(p.getString("wordId"));
            user.mWrongWords.remove(wordId);
            JSONObject removed = new JSONObject();
            removed.put("wordId", wordId);
            return removed;
        }
        if (path.endsWith("educationclass/settingSpecialCompletion")) {
            for (Object o : check(p.getJSONArray("completeList"))) {
                record(user, (JSONObject) o);
            }
            return true;
        }
        if (path.endsWith("educationclass/queryClassLearnProcess")) {
            return learnProcess(user, check(mLessons.get(p.getString("classtid"))), p.getInteger("sidtype"), base);
        }
        if (path.endsWith("educationclass/queryClassSummary")) {
            return summary(user, check(mLessons.get(p.getString("classtid"))));
        }
        // The rest need a chosen class type.
        JSONObject type = check(type(user.mClassType));
        JSONObject volume = mVolumes.get(user.mVolume);
        if (path.endsWith("educationclass/queryEntranceTest")) {
            // Four items from the lessons of the current volume, each with the lesson's words.
            JSONArray lessons = volume.getJSONArray("lessons");
            JSONArray exam = new JSONArray();
            for (int i = 0; i < 4; i++) {
                JSONObject lesson = lessons.getJSONObject(i % lessons.size());
                JSONArray words = new JSONArray();
                JSONArray items = lesson.getJSONArray("word");
                for (int j = 0; j < items.size(); j++) {
                    String key = lesson.getString("tid") + "-2-" + j;
                    JSONObject word = new JSONObject();
                    word.put("tid", key);
                    word.put("classtid", lesson.getString("tid"));
                    word.put("word", items.getJSONObject(j).getString("element"));
                    JSONArray defs = items.getJSONObject(j).getJSONArray("defs");
                    word.put("zhword", defs == null ? null : defs.getString(1));
                    word.put("wordAudio", base + "media/" + key + ".wav");
                    word.put("wordPicture", base + "media/" + key + ".png");
                    words.add(word);
                }
                JSONObject item = new JSONObject();
                item.put("tid", lesson.getString("tid"));
                item.put("words", words);
                exam.add(item);
            }
            return exam;
        }
        if (path.endsWith("educationclass/queryMyClass")) {
            List<JSONObject> rows = new ArrayList<>();
            for (Object l : volume.getJSONArray("lessons")) {
                JSONObject lesson = (JSONObject) l;
                JSONObject row = new JSONObject();
                row.put("tid", lesson.getString("tid"));
                row.put("lessonValue", lesson.getString("lessonValue"));
                row.put("unitValue", lesson.getString("unitValue"));
                row.put("lessonName", lessonName(lesson));
                row.put("unitName", "第" + lesson.getString("unitValue") + "单元");
                row.put("volumeName", volume.getString("name"));
                List<String> words = new ArrayList<>();
                for (Object w : lesson.getJSONArray("word")) {
                    words.add(((JSONObject) w).getString("element"));
                }
                row.put("words", words);
                row.put("pronunciation", lesson.getJSONArray("pronunciation").size());
                row.put("vocabulary", lesson.getJSONArray("word").size());
                row.put("sentence", lesson.getJSONArray("sentence").size());
                row.put("dialogue", lesson.getJSONArray("dialogue").size());
                row.put("readPart", lesson.getJSONArray("read").size());
                // 0 is yes for both signs.
                row.put("lockSign", unlocked(user, lesson) ? 0 : 1);
                row.put("starSign", finished(user, lesson) ? 0 : 1);
                rows.add(row);
            }
            JSONObject syllabus = names(type, volume);
            JSONObject start = mLessons.get(user.mClasstid);
            syllabus.put("classtid", user.mClasstid);
            syllabus.put("lessonName", start == null ? null : lessonName(start));
            syllabus.put("classlist", page(rows, p));
            return syllabus;
        }
        if (path.endsWith("educationclass/queryVolume")) {
            List<JSONObject> rows = new ArrayList<>();
            for (Object v : type.getJSONArray("volumes")) {
                JSONObject item = (JSONObject) v;
                JSONObject row = new JSONObject();
                row.put("tid", item.getString("tid"));
                row.put("name", item.getString("name"));
                row.put("lockSign", volumeUnlocked(user, item) ? 0 : 1);
                rows.add(row);
            }
            JSONObject volumes = names(type, volume);
            volumes.put("volumeList", page(rows, p));
            return volumes;
        }
        if (path.endsWith("educationclass/settingVolume")) {
            JSONObject target = check(mVolumes.get(p.getString("tid")));
            check(target.getIntValue("classType") == user.mClassType && volumeUnlocked(user, target) ? target : null);
            user.mVolume = target.getString("tid");
            return true;
        }
        throw new IllegalArgumentException("unknown request " + path);
    }

    /** The lesson's next unfinished step, the one of the section asked for, or the summary. */
    private JSONObject learnProcess(User user, JSONObject lesson, Integer sidtype, String base) {
        Progress progress = user.progress(lesson.getString("tid"));
        JSONObject info = new JSONObject();
        info.put("classtid", lesson.getString("tid"));
        info.put("monoid", Integer.parseInt(user.mMonoid));
        // A finished lesson gives its summary, after a section asked for only right after it.
        if (finished(user, lesson) && (sidtype == null || progress.mJustFinished)) {
            progress.mJustFinished = false;
            info.put("classSummary", 1);
            return info;
        }
        // The first step not done yet, or the section's first one when it is all done (a replay).
        String first = null;
        String next = null;
        for (String key : steps(lesson)) {
            if (sidtype != null && !key.startsWith(sidtype + "-")) {
                continue;
            }
            first = first == null ? key : first;
            if (!progress.mDone.contains(key)) {
                next = key;
                break;
            }
        }
        String[] parts = check(next != null ? next : first).split("-");
        int sid = Integer.parseInt(parts[0]);
        info.put("classSummary", 0);
        info.put("sidtype", sid);
        info.put("subtype", Integer.parseInt(parts[1]));
        info.put("learnId", lesson.getString("tid") + "-" + sid);
        info.put("elementInfo", elements(lesson, sid, base));
        return info;
    }

    /** The step elements of one section, one per item and subtype. */
    private JSONArray elements(JSONObject lesson, int sidtype, String base) {
        String tid = lesson.getString("tid");
        JSONArray items = lesson.getJSONArray(SECTIONS[sidtype]);
        JSONArray elements = new JSONArray();
        for (int subtype : SUBTYPES[sidtype]) {
            for (int i = 0; i < items.size(); i++) {
                JSONObject item = items.getJSONObject(i);
                if (subtype == 6 && !item.containsKey("blanks")) {
                    continue;
                }
                String key = tid + "-" + sidtype + "-" + i;
                JSONObject e = new JSONObject();
                e.putAll(item);
                e.remove("symbols");
                e.remove("blanks");
                e.put("sid", key + "-" + subtype);
                e.put("id", e.getString("sid").hashCode() & 0xffffff);
                e.put("classtid", tid);
                e.put("sidtype", sidtype);
                e.put("subtype", subtype);
                e.put("audio", base + "media/" + key + ".wav");
                e.put("picture", base + "media/" + key + ".png");
                e.put("backupPicture", base + "media/" + tid + "-" + sidtype + "-" + (i + 1) % items.size() + ".png");
                if (item.containsKey("symbols")) {
                    JSONArray symbols = new JSONArray();
                    for (int j = 0; j < item.getJSONArray("symbols").size(); j++) {
                        JSONObject symbol = new JSONObject();
                        symbol.put("element", item.getJSONArray("symbols").getString(j));
                        symbol.put("audio", base + "media/" + key + "-" + j + ".wav");
                        symbols.add(symbol);
                    }
                    e.put("elementPhoneticSymbol", symbols);
                }
                if (item.containsKey("blanks")) {
                    // The right answer has state 0, the wrong one 1.
                    JSONArray answers = new JSONArray();
                    for (int j = 0; j < 2; j++) {
                        JSONObject answer = new JSONObject();
                        answer.put("element", item.getJSONArray("blanks").getString(j));
                        answer.put("state", j);
                        answers.add(answer);
                    }
                    e.put("elementBlanksAnswer", answers);
                }
                if (item.containsKey("defs")) {
                    JSONObject def = new JSONObject();
                    def.put("pos", item.getJSONArray("defs").getString(0));
                    def.put("def", item.getJSONArray("defs").getString(1));
                    JSONArray defs = new JSONArray();
                    defs.add(def);
                    e.put("defs", defs);
                }
                if (item.containsKey("dialogue")) {
                    e.put("element", item.getString("dialogue"));
                    e.put("dialogueAudio", base + "media/" + key + "-q.wav");
                    e.put("dialogueAnswerAudio", base + "media/" + key + "-a.wav");
                }
                elements.add(e);
            }
        }
        return elements;
    }

    /** The lesson's steps in playing order, as "sidtype-subtype". */
    private List<String> steps(JSONObject lesson) {
        Set<String> steps = new LinkedHashSet<>();
        for (int sidtype = 1; sidtype < SECTIONS.length; sidtype++) {
            for (Object e : elements(lesson, sidtype, "")) {
                steps.add(sidtype + "-" + ((JSONObject) e).getIntValue("subtype"));
            }
        }
        return new ArrayList<>(steps);
    }

    /** Records one step result (ClassPassBean); the sid names the lesson item. */
    private void record(User user, JSONObject pass) {
        JSONObject lesson = check(mLessons.get(pass.getString("classtid")));
        String[] sid = check(pass.getString("sid")).split("-");
        check(sid[0].equals(lesson.getString("tid")) ? sid : null);
        int sidtype = pass.getIntValue("sidtype");
        JSONObject item = lesson.getJSONArray(SECTIONS[Integer.parseInt(sid[1])]).getJSONObject(Integer.parseInt(sid[2]));
        boolean passed = pass.getIntValue("passSign") == 0;
        boolean wasFinished = finished(user, lesson);
        Progress progress = user.progress(lesson.getString("tid"));
        progress.mDone.add(sidtype + "-" + pass.getIntValue("subtype"));
        progress.mStayTime += pass.getIntValue("duration");
        progress.mTotal++;
        progress.mPassed += passed ? 1 : 0;
        String text = item.getString("element");
        if (sidtype == 2) {
            progress.mWords.add(text);
            if (!passed) {
                progress.mFailedWords.add(text);
                user.mWrongWords.add(sid[0] + "-" + sid[1] + "-" + sid[2]);
            }
        } else if (sidtype == 3) {
            progress.mSentences.add(text);
            if (!passed) {
                progress.mFailedSentences.add(text);
            }
        }
        if (!wasFinished && finished(user, lesson)) {
            progress.mJustFinished = true;
        }
    }

    /** ClassSummaryBean from the recorded results. */
    private JSONObject summary(User user, JSONObject lesson) {
        Progress progress = user.progress(lesson.getString("tid"));
        JSONObject volume = mVolumes.get(lesson.getString("volume"));
        JSONObject summary = names(type(lesson.getIntValue("classType")), volume);
        summary.put("classtid", lesson.getString("tid"));
        summary.put("lessonName", lessonName(lesson));
        summary.put("stayTime", progress.mStayTime);
        // Grade by pass rate: 0 is C, 1 B, 2 A, 3 A+.
        int rate = progress.mTotal == 0 ? 0 : progress.mPassed * 100 / progress.mTotal;
        summary.put("throughputRate", rate < 60 ? 0 : rate < 80 ? 1 : rate < 95 ? 2 : 3);
        // The words and sentences still to master (the summary's "reinforce" block): the failed ones.
        List<String> masterWords = new ArrayList<>(progress.mWords);
        masterWords.retainAll(progress.mFailedWords);
        List<String> masterSentences = new ArrayList<>(progress.mSentences);
        masterSentences.retainAll(progress.mFailedSentences);
        summary.put("learnWords", new ArrayList<>(progress.mWords));
        summary.put("masterWords", masterWords);
        summary.put("masterSentences", masterSentences);
        List<JSONObject> lessons = lessons(lesson.getIntValue("classType"));
        int index = lessons.indexOf(lesson);
        if (index + 1 < lessons.size()) {
            summary.put("nextClasstid", lessons.get(index + 1).getString("tid"));
            summary.put("nextVolume", lessons.get(index + 1).getString("volume"));
        }
        return summary;
    }

    private boolean finished(User user, JSONObject lesson) {
        return user.progress(lesson.getString("tid")).mDone.containsAll(steps(lesson));
    }

    /** Open up to the starting lesson, then each lesson after a finished one. */
    private boolean unlocked(User user, JSONObject lesson) {
        List<JSONObject> lessons = lessons(lesson.getIntValue("classType"));
        int index = lessons.indexOf(lesson);
        int start = Math.max(0, lessons.indexOf(mLessons.get(user.mClasstid)));
        return index <= start || finished(user, lesson) || finished(user, lessons.get(index - 1));
    }

    private boolean volumeUnlocked(User user, JSONObject volume) {
        return volume.getString("tid").equals(user.mVolume)
                || unlocked(user, volume.getJSONArray("lessons").getJSONObject(0));
    }

    /** All lessons of a class type, volume after volume. */
    private List<JSONObject> lessons(int classType) {
        List<JSONObject> lessons = new ArrayList<>();
        for (Object v : type(classType).getJSONArray("volumes")) {
            for (Object l : ((JSONObject) v).getJSONArray("lessons")) {
                lessons.add((JSONObject) l);
            }
        }
        return lessons;
    }

    private JSONObject type(int classType) {
        for (JSONObject type : mTypes) {
            if (type.getIntValue("classType") == classType) {
                return type;
            }
        }
        return null;
    }

    private static String lessonName(JSONObject lesson) {
        return "第" + lesson.getString("lessonValue") + "课";
    }

    /** ClassSettingBean. */
    private static JSONObject setting(User user) {
        JSONObject setting = new JSONObject();
        setting.put("classType", user.mClassType);
        setting.put("classLanguage", user.mClassLanguage);
        setting.put("volume", user.mVolume);
        setting.put("classtid", user.mClasstid);
        return setting;
    }

    private static JSONObject names(JSONObject type, JSONObject volume) {
        JSONObject names = new JSONObject();
        names.put("classTypeName", type.getString("name"));
        names.put("classLanguageName", type.getString("classLanguageName"));
        names.put("volume", volume.getString("tid"));
        names.put("volumeName", volume.getString("name"));
        return names;
    }

    /** One page of rows (curPage from 1, pageSize) with pageNo and totalPage. */
    private static JSONObject page(List<JSONObject> rows, JSONObject p) {
        int size = p.containsKey("pageSize") ? p.getIntValue("pageSize") : 10;
        int no = p.containsKey("curPage") ? p.getIntValue("curPage") : 1;
        check(size > 0 && no > 0 ? rows : null);
        JSONObject page = new JSONObject();
        page.put("pageNo", no);
        page.put("totalPage", Math.max(1, (rows.size() + size - 1) / size));
        page.put("datas", rows.subList(Math.min(rows.size(), (no - 1) * size), Math.min(rows.size(), no * size)));
        return page;
    }

    /** Stores the multipart "file" and returns UploadBean; "parameter" names the monoid. */
    private JSONObject upload(String contentType, byte[] body, String base) throws IOException {
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        String all = new String(body, StandardCharsets.ISO_8859_1);
        JSONObject params = null;
        String name = null;
        byte[] file = null;
        for (String part : all.split(Pattern.quote("--" + boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            byte[] data = part.substring(split + 4, Math.max(split + 4, part.length() - 2)).getBytes(StandardCharsets.ISO_8859_1);
            Matcher filename = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (head.contains("name=\"parameter\"")) {
                params = JSON.parseObject(new String(data, StandardCharsets.UTF_8));
            } else if (head.contains("name=\"file\"") && filename.find()) {
                name = System.nanoTime() + "-" + filename.group(1).replaceAll("[^A-Za-z0-9._-]", "_");
                file = data;
            }
        }
        check(mUsers.get(check(params).getString("monoid")));
        Files.write(mUploadDir.resolve(check(name)), check(file));
        JSONObject upload = new JSONObject();
        upload.put("filePath", "upload/" + name);
        upload.put("httpUrl", base + "upload/" + name);
        return upload;
    }

    /** Uploaded files, and generated media: a tone for .wav, a solid colour for .png. */
    private void serveFile(HttpExchange exchange, String path) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1);
        int hash = name.hashCode() & 0x7fffffff;
        if (path.contains("/upload/") && Files.isRegularFile(mUploadDir.resolve(name))) {
            send(exchange, 200, "application/octet-stream", Files.readAllBytes(mUploadDir.resolve(name)));
        } else if (path.contains("/media/") && name.endsWith(".wav")) {
            int rate = 8000;
            int samples = rate / 2;
            double frequency = 300 + hash % 600;
            ByteBuffer wav = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
            wav.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVEfmt ".getBytes())
                    .putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2)
                    .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(samples * 2);
            for (int i = 0; i < samples; i++) {
                wav.putShort((short) (Math.sin(2 * Math.PI * frequency * i / rate) * 8000));
            }
            send(exchange, 200, "audio/wav", wav.array());
        } else if (path.contains("/media/") && name.endsWith(".png")) {
            BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
            Color color = Color.getHSBColor((hash % 360) / 360f, 0.5f, 0.85f);
            for (int x = 0; x < 96; x++) {
                for (int y = 0; y < 96; y++) {
                    image.setRGB(x, y, color.getRGB());
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            send(exchange, 200, "image/png", png.toByteArray());
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    /** A missing value makes the request a bad one. */
    private static <T> T check(T value) {
        if (value == null) {
            throw new IllegalArgumentException("bad request");
        }
        return value;
    }
}
