/* Part of the stand-in for the app's API server (see StubServer.java): the handlers of every path. */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import static stub.server.StubServer.*;

/** The endpoints of ApiServer.java (same paths, methods and parameter names) plus the extra ones. */
final class Routes {
    private Routes() { }

    static void install() {
        // ---- accounts ----
        route("POST", "/v1/user/login", r -> {
            if (r.s("account").isEmpty() || r.s("password").isEmpty()) return fail("账号或密码不能为空");
            JsonObject u = userByAccount(r.s("account"));
            if (u == null || !r.p.get("password").equals(passwords.get(str(u, "uuid")))) return fail("账户密码错误");
            return ok("登录成功", userView(u, login(u)));
        });
        route("POST", "/v1/user/register", r -> {
            String a = r.s("account");
            if (a.isEmpty() || r.s("password").isEmpty()) return fail("账号或密码不能为空");
            if (userByAccount(a) != null) return fail("账号已存在");
            JsonObject u = newUser(a, a.contains("@") ? a.substring(0, a.indexOf('@')) : a, "");
            passwords.put(str(u, "uuid"), r.p.get("password"));
            return ok("注册成功", "注册成功");
        });
        route("POST", "/v1/user/forgetPassword", r -> {
            if (userByAccount(r.s("email")) == null) return fail("该邮箱未注册");
            String msg = "重置密码的邮件已发送至 " + r.s("email");
            return ok(msg, msg);
        });
        route("POST", "/v1/user/loginThirdParty", r -> {
            if (r.s("openid").isEmpty() || r.s("platform").isEmpty()) return fail("登录信息不完整");
            String key = r.s("platform") + ":" + r.s("openid");
            JsonObject u = userById(thirdParty.get(key));
            if (u == null) {
                String nick = r.s("nickname").isEmpty() ? r.s("platform") + "用户" : r.s("nickname");
                u = newUser(key, nick, r.s("avatar"));
                thirdParty.put(key, str(u, "uuid"));
            }
            return ok("登录成功", userView(u, login(u)));
        });
        route("POST", "/v1/user/modify", r -> {
            JsonObject me = r.auth(str(r.obj(), "uuid")), body = r.obj();
            for (String k : new String[]{"nickName", "profile", "avatar", "sex", "category_id"})
                if (body.has(k) && !body.get(k).isJsonNull()) me.add(k, body.get(k));
            // An empty list would wipe categories picked on CategoryListActivity; that screen uses updateCategory.
            if (body.has("category_ids") && body.get("category_ids").isJsonArray() && body.getAsJsonArray("category_ids").size() > 0)
                me.add("category_ids", body.get("category_ids"));
            return ok("修改成功", userView(me, r.token));
        });
        route("GET", "/v1/user/info", r -> {
            JsonObject u = need(userById(r.uid()), "用户不存在");
            return ok(userView(u, u == r.me ? r.token : ""));
        });

        // ---- categories ----
        route("GET", "/v1/category/{id}", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : categories) if (str(c, "parent_id").equals(r.s("id"))) out.add(c);
            return ok(arr(out));
        });
        route("POST", "/v1/category", r -> {
            JsonObject me = r.auth();
            List<String> ids = parseIds(r.s("ids"));
            JsonArray a = new JsonArray();
            for (String s : ids) a.add(s);
            me.add("category_ids", a);
            me.addProperty("category_id", ids.isEmpty() ? "" : ids.get(0));
            return ok("设置成功", "设置成功");
        });

        // ---- check-in and points ----
        route("POST", "/v1/user/checkIn", r -> {
            JsonObject me = r.auth();
            int date = r.i("date", today());
            TreeSet<Integer> days = checkIns.computeIfAbsent(str(me, "uuid"), k -> new TreeSet<>());
            if (!days.add(date)) return fail("今日已打卡");
            addGold(str(me, "uuid"), "每日打卡", CHECK_IN_GOLD);
            JsonObject m = new JsonObject();
            m.addProperty("date", date);
            return ok("打卡成功，积分+" + CHECK_IN_GOLD, m);
        });
        route("GET", "/v1/user/checkIn/{uid}/{date}", r -> {
            TreeSet<Integer> days = checkIns.get(r.s("uid"));
            return ok(days != null && days.contains(r.i("date", -1)));
        });
        route("GET", "/v1/user/checkInAll/{uid}", r -> {
            JsonArray a = new JsonArray();
            TreeSet<Integer> days = checkIns.get(r.s("uid"));
            if (days != null) for (int d : days) { JsonObject m = new JsonObject(); m.addProperty("date", d); a.add(m); }
            return ok(a);
        });
        route("GET", "/v1/user/checkArea/{uid}", r -> ok(new JsonObject()));
        route("GET", "/v1/gold", r -> {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject g : gold) if (str(g, "uid").equals(r.uid())) mine.add(0, g);
            return ok(arr(page(mine, r.i("page", 1), PAGE)));
        });
        route("GET", "/v1/gold/count", r -> {
            long sum = 0;
            for (JsonObject g : gold) if (str(g, "uid").equals(r.uid())) sum += num(g, "count");
            return ok((int) sum);
        });

        // ---- home, upgrade ----
        route("GET", "/v1/homepage", r -> {
            JsonObject u = userById(r.uid());
            Set<String> mine = new HashSet<>();
            if (u != null && u.has("category_ids")) for (JsonElement e : u.getAsJsonArray("category_ids")) mine.add(str(e));
            List<JsonObject> picked = new ArrayList<>();
            for (JsonObject c : channels) if (num(c, "item_type") == 1 && mine.contains(str(c, "category_id"))) picked.add(c);
            if (picked.isEmpty()) for (JsonObject c : channels) if (num(c, "item_type") == 1) picked.add(c);
            for (JsonObject c : channels) if (num(c, "item_type") != 1) picked.add(c);
            JsonArray out = new JsonArray();
            for (JsonObject c : picked) {
                JsonObject ch = c.deepCopy();
                JsonArray items = new JsonArray();
                if (num(c, "item_type") == 1) {
                    for (JsonObject p : papers())
                        if (subtree(str(c, "category_id")).contains(str(p, "category_id")) && items.size() < 4)
                            items.add(homeItem(1, str(p, "uuid"), str(p, "name"), num(p, "question_count") + "题"));
                } else {
                    for (int k = articles.size() - 1; k >= 0 && items.size() < 3; k--)
                        items.add(homeItem(2, str(articles.get(k), "uuid"), str(articles.get(k), "title"), str(articles.get(k), "category")));
                }
                ch.add("items", items);
                out.add(ch);
            }
            JsonObject home = new JsonObject();
            home.add("recommend", new JsonArray());
            home.add("channel", out);
            home.add("hot_key", seed.get("hot_key"));
            return ok(home);
        });
        route("GET", "/v1/config/upgrade", r -> {
            JsonObject up = seed.getAsJsonObject("upgrade").deepCopy();
            String url = str(up, "downloadUrl");
            if (url.startsWith("/")) up.addProperty("downloadUrl", baseUrl() + url);
            byte[] apk = files.get(url.substring(url.lastIndexOf('/') + 1));
            if (apk != null) up.addProperty("size", String.format("%.1fKB", apk.length / 1024.0));
            return ok(up);
        });

        // ---- papers and exams ----
        route("GET", "/v1/paper/query2", r -> ok(need(find(exams, "uuid", r.s("uuid")), "试卷不存在")));
        route("GET", "/v1/paper/list", r -> {
            Set<String> ids = subtree(r.s("categoryId"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : papers()) if (ids.contains(str(p, "category_id"))) out.add(p);
            return ok(arr(out));
        });
        route("GET", "/v1/paper/queryLike/{paperName}", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : papers())
                if (!r.s("paperName").isEmpty() && str(p, "name").toLowerCase().contains(r.s("paperName").toLowerCase())) out.add(p);
            return ok(arr(out));
        });
        route("GET", "/v1/paper/query", r -> {
            List<JsonObject> out = new ArrayList<>();
            Set<String> cat = r.s("category").isEmpty() ? null : subtree(r.s("category"));
            for (JsonObject p : papers()) {
                if (!r.s("uuid").isEmpty() && !str(p, "uuid").equals(r.s("uuid"))) continue;
                if (cat != null && !cat.contains(str(p, "category_id"))) continue;
                if (!str(p, "name").toLowerCase().contains(r.s("paperName").toLowerCase())) continue;
                if (!r.s("qid").isEmpty() && examOfQuestion(r.s("qid")) != find(exams, "uuid", str(p, "uuid"))) continue;
                out.add(p);
            }
            return ok(arr(out));
        });
        route("GET", "/v1/paper/queryAll", r -> ok(arr(page(papers(), r.i("page", 1), r.i("pageSize", PAGE)))));

        // ---- answer history (same path for one record and the list: paperId given -> that record) ----
        route("GET", "/v1/paperAnswerHistory/{uid}", r -> {
            Map<String, JsonElement> mine = paperHistories.getOrDefault(r.s("uid"), new LinkedHashMap<>());
            if (!r.s("paperId").isEmpty()) return ok(mine.containsKey(r.s("paperId")) ? mine.get(r.s("paperId")) : new JsonObject());
            return ok(arr(new ArrayList<>(mine.values())));
        });
        route("POST", "/v1/paperAnswerHistory/create", r -> {
            JsonObject body = r.obj(), me = r.auth(str(body, "uid"));
            String key = "";
            for (String k : new String[]{"paperId", "pid", "uuid"}) if (key.isEmpty()) key = str(body, k);
            if (key.isEmpty()) key = id();
            body.addProperty("uid", str(me, "uuid"));
            body.addProperty("updateAt", now());
            paperHistories.computeIfAbsent(str(me, "uuid"), k -> new LinkedHashMap<>()).put(key, body);
            return ok(true);
        });

        // ---- logs (TKLog fields) ----
        route("POST", "/v1/log", r -> {
            JsonObject me = r.auth("");
            if (r.json == null || !r.json.isJsonArray()) return fail("日志格式错误");
            for (JsonElement e : r.json.getAsJsonArray()) {
                if (!e.isJsonObject()) continue;
                JsonObject in = e.getAsJsonObject(), log = new JsonObject();
                log.addProperty("uid", str(me, "uuid"));
                log.addProperty("uuid", str(in, "uuid").isEmpty() ? id() : str(in, "uuid"));
                for (String k : new String[]{"day", "log_type", "meta"}) log.addProperty(k, (int) num(in, k));
                log.addProperty("media_id", str(in, "media_id"));
                log.addProperty("timestamp", num(in, "timestamp"));
                for (Iterator<JsonObject> it = logs.iterator(); it.hasNext(); )
                    if (str(it.next(), "uuid").equals(str(log, "uuid"))) it.remove();
                logs.add(log);
            }
            return ok(true);
        });
        route("GET", "/v1/log/{uid}", r -> {
            long start = r.l("start", Long.MIN_VALUE), end = r.l("end", Long.MAX_VALUE);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject l : logs)
                if (str(l, "uid").equals(r.s("uid")) && num(l, "timestamp") >= start && num(l, "timestamp") <= end) out.add(l);
            return ok(arr(out));
        });

        // ---- articles, knowledge cards ----
        route("GET", "/v1/article", r -> ok(need(find(articles, "uuid", r.s("uuid")), "文章不存在")));
        route("GET", "/v1/article/list", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : articles) if (r.s("category").isEmpty() || str(a, "category").equals(r.s("category"))) out.add(0, a);
            return ok(arr(page(out, r.i("page", 1), PAGE)));
        });
        route("GET", "/v1/topicKnowledge/list", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : page(cards, r.i("page", 1), PAGE)) out.add(withoutContent(c));
            return ok(arr(out));
        });
        route("GET", "/v1/topicKnowledge/detail", r -> {
            JsonObject c = need(find(cards, "uuid", r.s("uuid")), "卡片不存在").deepCopy();
            c.addProperty("total", c.getAsJsonArray("content").size());
            return ok(c);
        });

        // ---- documents ----
        route("GET", "/v1/doc/docTypes", r -> ok(seed.get("docTypes")));
        route("GET", "/v1/doc", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject d : docs) {
                if (r.i("docType", 0) > 0 && num(d, "docType") != r.i("docType", 0)) continue;
                if (r.i("subjectId", 0) > 0 && num(d, "subjectId") != r.i("subjectId", 0)) continue;
                if (!r.s("uid").isEmpty() && !str(d, "uid").equals(r.s("uid"))) continue;
                if (!r.s("keyword").isEmpty() && !(str(d, "title") + str(d, "name")).contains(r.s("keyword"))) continue;
                out.add(0, d);
            }
            return ok(arr(page(out, r.i("page", 1), PAGE)));
        });
        route("POST", "/v1/doc", r -> {
            JsonObject d = r.obj(), me = r.auth("");
            if (str(d, "uuid").isEmpty()) d.addProperty("uuid", id());
            d.addProperty("uid", str(me, "uuid"));
            d.addProperty("created_at", now());
            docs.remove(find(docs, "uuid", str(d, "uuid")));
            docs.add(d);
            return ok("上传成功", str(d, "uuid"));
        });
        route("DELETE", "/v1/doc", r -> {
            JsonObject me = r.auth(), d = need(find(docs, "uuid", r.s("id")), "文档不存在");
            if (!str(d, "uid").equals(str(me, "uuid"))) return fail("无权删除");
            docs.remove(d);
            return ok("删除成功", "删除成功");
        });

        // ---- notes ----
        route("GET", "/v1/note/list", r -> {
            // special, or access 0 ("mine" tab): notes written by uid (caller when uid empty);
            // the author sees all of them, others only public ones. Otherwise: public notes of
            // everyone, by praise count when hot, else newest first.
            List<JsonObject> out = new ArrayList<>();
            boolean byAuthor = r.b("special") || r.i("access", 1) == 0;
            for (JsonObject n : notes) {
                if (byAuthor ? str(n, "uid").equals(r.uid()) && visible(n, r.me) : num(n, "access") == 1) out.add(n);
            }
            if (byAuthor && r.uid().isEmpty()) out.clear();
            return ok(noteList(out, r.b("hot"), r.i("page", 1), r.me));
        });
        route("GET", "/v1/note", r -> {
            JsonObject n = null;
            if (!r.s("id").isEmpty()) n = find(notes, "uuid", r.s("id"));
            else for (JsonObject o : notes) if (str(o, "uid").equals(r.uid()) && str(o, "qid").equals(r.s("qid"))) n = o;
            if (n == null || !visible(n, r.me)) return fail("笔记不存在");
            return ok(noteView(n, r.me));
        });
        route("GET", "/v1/note/search", r -> {
            List<JsonObject> out = new ArrayList<>();
            String key = r.s("key").toLowerCase();
            for (JsonObject n : notes) if (!key.isEmpty() && num(n, "access") == 1 && str(n, "content").toLowerCase().contains(key)) out.add(n);
            return ok(noteList(out, false, r.i("page", 1), r.me));
        });
        route("POST", "/v1/note/praise", r -> {
            JsonObject me = r.auth(), n = need(find(notes, "uuid", r.s("id")), "笔记不存在");
            if (!visible(n, me)) return fail("笔记不存在");
            String key = str(me, "uuid") + "|" + str(n, "uuid");
            if (r.i("opt", 1) >= 0 ? praises.add(key) : praises.remove(key))
                n.addProperty("praise_num", Math.max(0, num(n, "praise_num") + (r.i("opt", 1) >= 0 ? 1 : -1)));
            return ok(true);
        });
        route("POST", "/v1/note", r -> {
            JsonObject body = r.obj(), me = r.auth(str(body, "uid"));
            if (str(body, "qid").isEmpty()) return fail("题目不存在");
            String uid = str(me, "uuid");
            JsonObject n = null;
            for (JsonObject o : notes) if (str(o, "uid").equals(uid) && str(o, "qid").equals(str(body, "qid"))) n = o;
            if (n == null) {
                n = new JsonObject();
                n.addProperty("uuid", id());
                n.addProperty("uid", uid);
                n.addProperty("qid", str(body, "qid"));
                n.addProperty("created_at", now());
                n.addProperty("praise_num", 0);
                n.addProperty("comment_num", 0);
                notes.add(n);
            }
            JsonObject exam = find(exams, "uuid", str(body, "pid"));
            if (exam == null) exam = examOfQuestion(str(body, "qid"));
            n.addProperty("pid", exam == null ? str(body, "pid") : str(exam, "uuid"));
            n.addProperty("paper_name", exam == null ? "" : str(exam, "name"));
            n.addProperty("content", str(body, "content"));
            n.addProperty("access", num(body, "access") == 2 ? 2 : 1);
            n.add("images", body.has("images") && body.get("images").isJsonArray() ? body.get("images") : new JsonArray());
            return ok("保存成功", noteView(n, me));
        });
        route("DELETE", "/v1/note/del/{id}", r -> {
            JsonObject me = r.auth(""), n = need(find(notes, "uuid", r.s("id")), "笔记不存在");
            if (!str(n, "uid").equals(str(me, "uuid"))) return fail("无权删除");
            notes.remove(n);
            comments.removeIf(c -> str(c, "note_id").equals(str(n, "uuid")));
            praises.removeIf(k -> k.endsWith("|" + str(n, "uuid")));
            return ok("删除成功", "删除成功");
        });
        route("POST", "/v1/note/comment", r -> {
            JsonObject body = r.obj(), me = r.auth("");
            JsonObject n = need(find(notes, "uuid", str(body, "note_id")), "笔记不存在");
            if (!visible(n, me)) return fail("笔记不存在");
            if (str(body, "content").isEmpty()) return fail("评论内容不能为空");
            JsonObject c = new JsonObject();
            c.addProperty("uuid", id());
            c.addProperty("uid", str(me, "uuid"));
            c.addProperty("user_name", nick(me));
            c.addProperty("user_avatar", str(me, "avatar"));
            c.addProperty("content", str(body, "content"));
            c.addProperty("created_at", now());
            c.addProperty("note_id", str(n, "uuid"));
            c.addProperty("parent_id", str(body, "parent_id"));
            c.add("child", new JsonArray());
            comments.add(c);
            n.addProperty("comment_num", num(n, "comment_num") + 1);
            return ok("评论成功", c);
        });
        route("GET", "/v1/note/comment", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : comments) if (str(c, "note_id").equals(r.s("note_id"))) out.add(0, c);
            return ok(arr(page(out, r.i("page", 1), PAGE)));
        });
        route("DELETE", "/v1/note/comment", r -> {
            JsonObject me = r.auth(""), c = need(find(comments, "uuid", r.s("uuid")), "评论不存在");
            if (!str(c, "uid").equals(str(me, "uuid"))) return fail("无权删除");
            comments.remove(c);
            JsonObject n = find(notes, "uuid", str(c, "note_id"));
            if (n != null) n.addProperty("comment_num", Math.max(0, num(n, "comment_num") - 1));
            return ok(true);
        });

        // ---- collections (favourite questions) ----
        route("POST", "/v1/paper/collection", r -> {
            JsonObject me = r.auth(), exam = need(find(exams, "uuid", r.s("examId")), "试卷不存在");
            if (examOfQuestion(r.s("id")) != exam) return fail("题目不存在");
            for (JsonObject c : collections)
                if (str(c, "uid").equals(str(me, "uuid")) && str(c, "qid").equals(r.s("id"))) return ok("已收藏", true);
            JsonObject c = new JsonObject();
            c.addProperty("uid", str(me, "uuid"));
            c.addProperty("examId", r.s("examId"));
            c.addProperty("qid", r.s("id"));
            c.addProperty("created_at", now());
            collections.add(c);
            return ok("收藏成功", true);
        });
        route("DELETE", "/v1/paper/collection", r -> {
            JsonObject me = r.auth();
            collections.removeIf(c -> str(c, "uid").equals(str(me, "uuid")) && str(c, "qid").equals(r.s("id"))
                    && (r.s("examId").isEmpty() || str(c, "examId").equals(r.s("examId"))));
            return ok("已取消收藏", true);
        });
        route("GET", "/v1/subject/collection/{uid}/{questionId}", r -> {
            for (JsonObject c : collections)
                if (str(c, "uid").equals(r.s("uid")) && str(c, "qid").equals(r.s("questionId"))) return ok(true);
            return ok(false);
        });
        route("GET", "/v1/paper/collections", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject c : collections)
                if (str(c, "uid").equals(r.uid()) && str(c, "examId").equals(r.s("examId"))) a.add(str(c, "qid"));
            return ok(a);
        });
        route("GET", "/v1/paper/collectionList", r -> {
            Map<String, JsonObject> byExam = new LinkedHashMap<>();
            if (r.i("type", 1) == 1) {
                for (int k = collections.size() - 1; k >= 0; k--) {
                    JsonObject c = collections.get(k);
                    if (!str(c, "uid").equals(r.uid())) continue;
                    JsonObject l = byExam.get(str(c, "examId"));
                    if (l == null) {
                        JsonObject exam = find(exams, "uuid", str(c, "examId"));
                        l = new JsonObject();
                        l.addProperty("id", str(c, "examId"));
                        l.addProperty("title", exam == null ? "" : str(exam, "name"));
                        l.addProperty("update_at", num(c, "created_at"));
                        l.add("ids", new JsonArray());
                        byExam.put(str(c, "examId"), l);
                    }
                    l.getAsJsonArray("ids").add(str(c, "qid"));
                }
            }
            return ok(arr(page(new ArrayList<>(byExam.values()), r.i("page", 1), PAGE)));
        });

        // ---- reports ----
        route("GET", "/v1/report", r -> {
            JsonElement list = seed.getAsJsonObject("reportCategories").get(r.s("id"));
            return ok(list == null ? new JsonArray() : list);
        });
        route("POST", "/v1/report/create", r -> {
            JsonObject body = r.obj();
            if (str(body, "content").isEmpty()) return fail("请填写反馈内容");
            boolean known = false;
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("reportCategories").entrySet())
                for (JsonElement c : e.getValue().getAsJsonArray())
                    if (num(c.getAsJsonObject(), "uuid") == num(body, "report_category")) known = true;
            if (!known) return fail("请选择反馈类型");
            body.addProperty("uuid", id());
            body.addProperty("created_at", now());
            reports.add(body);
            return ok("反馈成功", "反馈成功");
        });

        // ---- follows ----
        route("POST", "/v1/user/focus", r -> {
            JsonObject me = r.auth(r.s("from_uid"));
            need(userById(r.s("to_uid")), "用户不存在");
            if (r.s("to_uid").equals(str(me, "uuid"))) return fail("不能关注自己");
            if (focused(str(me, "uuid"), r.s("to_uid"))) return ok("已关注", true);
            JsonObject f = new JsonObject();
            f.addProperty("from_uid", str(me, "uuid"));
            f.addProperty("to_uid", r.s("to_uid"));
            f.addProperty("created_at", now());
            follows.add(f);
            return ok("关注成功", true);
        });
        route("DELETE", "/v1/user/focus", r -> {
            JsonObject me = r.auth(r.s("from_uid"));
            follows.removeIf(f -> str(f, "from_uid").equals(str(me, "uuid")) && str(f, "to_uid").equals(r.s("to_uid")));
            return ok("已取消关注", true);
        });
        route("GET", "/v1/user/focused", r -> ok(focused(r.s("from_uid"), r.s("to_uid"))));
        route("GET", "/v1/user/focusList", r -> {
            boolean following = r.i("focus_type", 1) == 1; // 1: whom uid follows, 2: who follows uid
            List<JsonObject> out = new ArrayList<>();
            for (int k = follows.size() - 1; k >= 0; k--) {
                JsonObject f = follows.get(k);
                JsonObject u = userById(str(f, following ? "to_uid" : "from_uid"));
                if (str(f, following ? "from_uid" : "to_uid").equals(r.uid()) && u != null) out.add(userView(u, ""));
            }
            return ok(arr(page(out, r.i("page", 1), PAGE)));
        });

        // ---- extra endpoints: files and the note web page ----
        route("POST", "/v1/file/upload", r -> {
            if (r.body.length == 0) return fail("文件为空");
            String name = r.s("name").replaceAll("[^A-Za-z0-9._-]", "_");
            name = id().substring(0, 8) + "_" + (name.isEmpty() ? "file" : name);
            files.put(name, r.body);
            String url = baseUrl() + "/v1/file/" + name;
            return ok("上传成功", url);
        });
        route("GET", "/v1/file/{name}", r -> {
            byte[] b = files.get(r.s("name"));
            return b == null ? new Raw(404, "text/plain; charset=utf-8", "文件不存在".getBytes(StandardCharsets.UTF_8))
                    : new Raw(200, mime(r.s("name")), b);
        });
        route("GET", "/v1/web/note", r -> {
            JsonObject n = find(notes, "uuid", r.s("id"));
            String html;
            int status = 200;
            if (n == null || !visible(n, r.me)) {
                status = 404;
                html = "<p>笔记不存在</p>";
            } else {
                JsonObject v = noteView(n, r.me);
                html = "<h3 class=\"author\">" + esc(str(v, "user_name")) + "</h3>"
                        + "<p class=\"source\">@" + esc(str(v, "paper_name")) + "</p>"
                        + "<div class=\"content\">" + esc(str(v, "content")) + "</div>";
                for (JsonElement img : v.getAsJsonArray("images")) html += "<img src=\"" + esc(str(img)) + "\" style=\"max-width:100%\">";
            }
            String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                    + "<title>笔记</title></head><body>" + html + "</body></html>";
            return new Raw(status, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        });
    }

    static boolean focused(String from, String to) {
        for (JsonObject f : follows) if (str(f, "from_uid").equals(from) && str(f, "to_uid").equals(to)) return true;
        return false;
    }
}
