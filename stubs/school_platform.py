#!/usr/bin/env python3
"""Test stand-in for the school platform's HTTP API (www.school-portal.example/api/...).

Written from the calls the teacher app makes (util/HttpUtil.java); the real server is the app
maker's and not available. It works on a data file (platform-data.json): users, classes,
courses, students, notification types and attendance records. Changes (passwords, homework,
feedback, notices, messages) live in memory and are dumped to <scratch>/platform-state.json for
inspection; the data file is never written. Password changes also reset the XMPP account via
prosodyctl, notices to teachers/parents are pushed over MQTT via mosquitto_pub.
Standard library only. Logs go to stderr.

  python3 school_platform.py [--port 80] [--bind 127.0.0.1] [--data platform-data.json]
                      [--scratch DIR] [--prosody-config CFG] [--xmpp-domain im.chatservice.example]
                      [--im-host H ...] [--mqtt-host H ...] [--mqtt-port 1883]
"""
import os, sys
import argparse, datetime, json, re, subprocess, threading, uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlsplit

EVENTS = ["morning_attend", "morning_leave", "afternoon_attend",
          "afternoon_leave", "night_attend", "night_leave"]
COOKIE = "PLATFORMSESSID"


def now():
    return datetime.datetime.now().strftime("%Y-%m-%d %H:%M:%S")


def log(fmt, *args):
    sys.stderr.write("%s %s\n" % (now(), fmt % args))
    sys.stderr.flush()


class Platform:
    def __init__(self, opts):
        self.opts = opts
        with open(opts.data, encoding="utf-8") as f:
            self.data = json.load(f)
        d = self.data
        self.users = {u["phone"]: dict(u) for u in d["users"]}
        self.classes = {c["id"]: c for c in d["classes"]}
        self.courses = {c["id"]: c for c in d["courses"]}
        self.lock = threading.RLock()
        self.sessions = {}          # token -> phone
        self.user_session = {}      # phone -> token
        self.next_hw = int(d.get("nextHomeworkId", 1))
        self.homeworks, self.responses, self.notices = [], [], []
        self.messages = {}          # phone -> [ {date,name,content,title,delivered} ]
        self.save()

    # ---- helpers -------------------------------------------------------------------------
    def class_full_name(self, cid):
        c = self.classes[cid]
        return c["grade"] + c["name"]

    def teach_classes(self, user):
        out = []
        for t in user.get("teach", []):
            for cid in t["classes"]:
                if cid not in out:
                    out.append(cid)
        return out

    def save(self):
        if not self.opts.scratch:
            return
        with self.lock:
            state = {"passwords": {p: u["password"] for p, u in self.users.items()},
                     "sessions": {p: t for p, t in self.user_session.items()},
                     "homeworks": self.homeworks, "responses": self.responses,
                     "notices": self.notices, "messages": self.messages}
            tmp = os.path.join(self.opts.scratch, "platform-state.json.tmp")
            with open(tmp, "w", encoding="utf-8") as f:
                json.dump(state, f, ensure_ascii=False, indent=1)
            os.replace(tmp, os.path.join(self.opts.scratch, "platform-state.json"))

    # ---- replies ---------------------------------------------------------------------------
    def auth_reply(self, user):
        d, mine = self.data, self.teach_classes(user)
        lst = []
        if user.get("role") == "teacher":
            for nt in d.get("notifyTypes", []):
                ids = list(self.classes) if nt.get("range") == "all" else mine
                lst.append({"name": nt["name"], "type": nt["type"], "sendtype": nt["sendtype"],
                            "content": [{"id": cid, "name": self.class_full_name(cid),
                                         "isselect": "1" if cid in nt.get("select", []) else "0"}
                                        for cid in ids]})
        return {"versionInfo": d["versionInfo"], "Version": d["Version"], "auth": user["auth"],
                "mqtt": self.opts.mqtt_host or d["mqtt"], "im": self.opts.im_host or d["im"],
                "list": lst, "job": user.get("job", []),
                "school": user.get("school", d["school"]),
                "subschool": user.get("subschool", d["subschool"])}

    def profile_reply(self, user):
        d, mine = self.data, self.teach_classes(user)
        contacts, new_contacts, teach, course, new_course = [], [], [], [], []
        for cid in mine:
            c = self.classes[cid]
            head = self.users.get(c.get("head"), {}).get("name", "")
            group = []
            for s in c["students"]:
                item = {"phone": s["phone"], "student": s["name"], "guardian": s["guardian"],
                        "grade": c["grade"], "class": c["name"]}
                group.append(item)
                if all(x["phone"] != s["phone"] for x in contacts):
                    contacts.append(dict(item, school=d["school"], teacher=head, staff=""))
            new_contacts.append({self.class_full_name(cid): group})
            teach.append({"class_id": cid, "class_name": c["name"], "grade_name": c["grade"]})
        for t in user.get("teach", []):
            co = self.courses[t["course"]]
            course.append({"course_id": co["id"], "course_name": co["name"]})
            new_course.append({"course_id": co["id"], "course_name": co["name"], "class_info": [
                {"class_id": cid,  # must precede "students" (the app's parser relies on it)
                 "class_name": self.classes[cid]["name"], "grade_name": self.classes[cid]["grade"],
                 "students": [{"id": s["id"], "name": s["name"]}
                              for s in self.classes[cid]["students"]]}
                for cid in t["classes"]]})
        return {"content": {"school": user.get("school", d["school"]), "name": user["name"],
                            "contacts": contacts, "newContacts": new_contacts, "teach": teach,
                            "course": course, "newCourse": new_course}}

    def class_attendance(self, cid, date):
        recs = self.data.get("attendance", {})
        day = recs.get(date)
        if day is None and date == datetime.date.today().isoformat():
            day = recs.get("today")
        if not day or cid not in day:
            return None
        c, rec = self.classes[cid], day[cid]
        names = {s["id"]: s["name"] for s in c["students"]}
        total, detail = len(c["students"]), {}
        for ev in EVENTS:
            e = rec.get(ev, {})
            uncheck = [names.get(i, i) for i in e.get("uncheck", [])]
            detail[ev] = {"check": total - len(uncheck), "uncheck": uncheck,
                          "abnormal": [{"time": a["time"], "name": names.get(a["student"], a["student"])}
                                       for a in e.get("abnormal", [])]}
        return {"name": self.class_full_name(cid), "total": total, "detail": detail}

    # ---- side effects ----------------------------------------------------------------------
    def set_xmpp_password(self, phone, password):
        if not self.opts.prosody_config:
            return True
        cmd = ["prosodyctl", "--config", self.opts.prosody_config, "register", phone,
               self.opts.xmpp_domain, password]
        try:
            r = subprocess.run(cmd, capture_output=True, text=True, timeout=30)
        except (OSError, subprocess.TimeoutExpired) as e:
            log("prosodyctl failed: %s", e)
            return False
        if r.returncode != 0:
            log("prosodyctl register %s failed (%d): %s%s", phone, r.returncode, r.stdout, r.stderr)
        return r.returncode == 0

    def push(self, phone, text):
        cmd = ["mosquitto_pub", "-h", "127.0.0.1", "-p", str(self.opts.mqtt_port),
               "-t", "user/" + phone, "-m", text]
        try:
            r = subprocess.run(cmd, capture_output=True, text=True, timeout=10)
            log("mqtt user/%s: %s (rc %d %s)", phone, text, r.returncode, r.stderr.strip())
        except (OSError, subprocess.TimeoutExpired) as e:
            log("mosquitto_pub failed: %s", e)

    def notice(self, sender, content, class_ids, ntype, title, sendtype):
        """Stores a notice, gives each addressee an unread message and an MQTT push."""
        date = now()
        with self.lock:
            self.notices.append({"date": date, "sender": sender["phone"], "classes": class_ids,
                                 "type": ntype, "title": title, "sendtype": sendtype,
                                 "content": content})
            to = []
            if sendtype in ("1", "3"):
                to += [p for p, u in self.users.items() if u.get("role") == "teacher"
                       and set(self.teach_classes(u)) & set(class_ids)]
            if sendtype in ("2", "3"):
                to += [s["phone"] for cid in class_ids if cid in self.classes
                       for s in self.classes[cid]["students"]]
            to = [p for i, p in enumerate(to) if p not in to[:i] and p != sender["phone"]]
            for p in to:
                self.messages.setdefault(p, []).append({"date": date, "name": sender["name"],
                                                        "content": content, "title": title,
                                                        "delivered": False})
        self.save()
        for p in to:
            self.push(p, "您有一条新通知：" + (title or content[:20]))
        return to


def parse_multipart(body, ctype):
    m = re.search(r'boundary="?([^";]+)"?', ctype)
    if not m:
        return None
    fields, files = {}, {}
    for part in body.split(b"--" + m.group(1).encode())[1:]:
        if part.startswith(b"--"):
            break
        head, _, value = part.partition(b"\r\n\r\n")
        if value.endswith(b"\r\n"):
            value = value[:-2]
        head = head.decode("utf-8", "replace")
        name = re.search(r'\bname="([^"]*)"', head)
        fname = re.search(r'filename="([^"]*)"', head)
        if not name:
            continue
        if fname:
            files[name.group(1)] = (os.path.basename(fname.group(1)) or "upload", value)
        else:
            fields[name.group(1)] = value.decode("utf-8", "replace")
    return fields, files


class Handler(BaseHTTPRequestHandler):
    server_version = "PlatformStub/1"
    P = None  # the Platform

    def log_message(self, fmt, *args):
        log("%s %s", self.address_string(), fmt % args)

    def reply(self, code, obj=None, cookie=None):
        body = b"" if obj is None else json.dumps(obj, ensure_ascii=False).encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(body)))
        if cookie:
            self.send_header("Set-Cookie", "%s=%s; Path=/" % (COOKIE, cookie))
        self.end_headers()
        self.wfile.write(body)

    def session_user(self):
        for part in self.headers.get("Cookie", "").split(";"):
            k, _, v = part.strip().partition("=")
            if k == COOKIE and v in self.P.sessions:
                return self.P.users[self.P.sessions[v]]
        return None

    def read_form(self):
        n = int(self.headers.get("Content-Length") or 0)
        body = self.rfile.read(n) if n else b""
        ctype = self.headers.get("Content-Type", "")
        if ctype.startswith("multipart/form-data"):
            return parse_multipart(body, ctype) or ({}, {})
        q = parse_qs(body.decode("utf-8", "replace"), keep_blank_values=True)
        return {k: v[0] for k, v in q.items()}, {}

    def do_GET(self):
        self.route("GET")

    def do_POST(self):
        self.route("POST")

    def route(self, method):
        P = self.P
        seg = [unquote(s) for s in urlsplit(self.path).path.split("/")[1:]]
        if len(seg) < 2 or seg[0] != "api":
            return self.reply(404, {"error": "not found"})
        name, args = seg[1], seg[2:]
        if method == "GET" and name == "auth" and len(args) == 4:
            return self.auth(*args[:2])
        known = {("GET", "profile", 0), ("GET", "changepassword", 2), ("GET", "newattendstat", 1),
                 ("GET", "attendstat", 2), ("GET", "getmessage", 1), ("POST", "homework", 0),
                 ("POST", "getresponse", 0), ("POST", "broadcast", 0), ("POST", "newbroadcast", 0)}
        if (method, name, len(args)) not in known:
            return self.reply(404, {"error": "not found"})
        user = self.session_user()
        if user is None:
            return self.reply(401, {"error": "not logged in"})
        if method == "POST":
            fields, files = self.read_form()
            return getattr(self, "post_" + name)(user, fields, files)
        return getattr(self, "get_" + name)(user, *args)

    # ---- GET -------------------------------------------------------------------------------
    def auth(self, phone, password):
        P = self.P
        user = P.users.get(phone)
        if not user or user["password"] != password:
            return self.reply(401, {"error": "wrong user or password"})
        token = uuid.uuid4().hex
        with P.lock:
            P.sessions.pop(P.user_session.get(phone), None)
            P.sessions[token], P.user_session[phone] = phone, token
        P.save()
        self.reply(200, P.auth_reply(user), cookie=token)

    def get_profile(self, user):
        self.reply(200, self.P.profile_reply(user))

    def get_changepassword(self, user, old, new):
        P = self.P
        with P.lock:
            if old != user["password"] or not new or "/" in new:
                return self.reply(403, {"error": "wrong password"})
            if not P.set_xmpp_password(user["phone"], new):
                return self.reply(500, {"error": "xmpp account not updated"})
            user["password"] = new
        P.save()
        self.reply(200, {"status": "success"})

    def get_newattendstat(self, user, date):
        if not re.fullmatch(r"\d{4}-\d{2}-\d{2}", date):
            return self.reply(400, {"error": "bad date"})
        content = [a for a in (self.P.class_attendance(c, date)
                               for c in self.P.teach_classes(user)) if a]
        self.reply(200, {"content": content})

    def get_attendstat(self, user, cid, date):  # unused by the app; one class
        a = self.P.class_attendance(cid, date) if cid in self.P.teach_classes(user) else None
        if a is None:
            return self.reply(404, {"error": "no record"})
        self.reply(200, {"content": dict(a["detail"], total=a["total"])})

    def get_getmessage(self, user, phone):
        P = self.P
        if phone != user["phone"]:
            return self.reply(403, {"status": "fail", "message": {"info": []}})
        with P.lock:
            out = []
            for m in P.messages.get(phone, []):
                if not m["delivered"]:
                    m["delivered"] = True
                    out.append({k: m[k] for k in ("date", "name", "content", "title")})
        P.save()
        self.reply(200, {"status": "success", "message": {"info": out}})

    # ---- POST ------------------------------------------------------------------------------
    def class_list(self, text):
        ids = [c.strip() for c in (text or "").split(",") if c.strip()]
        return ids if ids and all(c in self.P.classes for c in ids) else None

    def post_homework(self, user, f, files):
        P = self.P
        classes = self.class_list(f.get("homework[class]"))
        if classes is None or not (f.get("homework[content]") or "homework[img]" in files) or \
                f.get("homework[course]", "") not in P.courses:
            return self.reply(400, {"error": "missing or unknown course/class, or neither content nor image"})
        with P.lock:
            hid, P.next_hw = P.next_hw, P.next_hw + 1
            img = None
            if "homework[img]" in files:
                fname, blob = files["homework[img]"]
                os.makedirs(os.path.join(P.opts.scratch or ".", "uploads"), exist_ok=True)
                img = os.path.join(P.opts.scratch or ".", "uploads", "homework-%d-%s" % (hid, fname))
                with open(img, "wb") as fh:
                    fh.write(blob)
            P.homeworks.append({"homework_id": hid, "date": now(), "teacher": user["phone"],
                                "course": f["homework[course]"], "classes": classes,
                                "content": f.get("homework[content]", ""), "image": img,
                                "image_size": None if img is None else len(files["homework[img]"][1])})
        P.save()
        self.reply(200, {"homework_id": hid})

    def post_getresponse(self, user, f, files):
        P = self.P
        hid, students = f.get("homework[homework_id]", ""), f.get("homework[student_id]", "")
        if not hid.isdigit() or not students or "homework[responsecontent]" not in f:
            return self.reply(400, {"error": "missing fields"})
        with P.lock:
            P.responses.append({"date": now(), "teacher": user["phone"], "homework_id": int(hid),
                                "students": [s for s in students.split(",") if s],
                                "content": f["homework[responsecontent]"]})
        P.save()
        self.reply(200, {"status": "success"})

    def post_broadcast(self, user, f, files):  # old screen: one class, to parents
        classes = self.class_list(f.get("info[class]"))
        if classes is None or not f.get("info[content]"):
            return self.reply(400, {"error": "missing fields"})
        to = self.P.notice(user, f["info[content]"], classes, "", "", "2")
        self.reply(200, {"status": "success", "receivers": len(to)})

    def post_newbroadcast(self, user, f, files):
        classes = self.class_list(f.get("info[class]"))
        st = f.get("info[sendtype]", "")
        if classes is None or not f.get("info[content]") or st not in ("1", "2", "3"):
            return self.reply(400, {"error": "missing fields"})
        to = self.P.notice(user, f["info[content]"], classes, f.get("info[type]", ""),
                           f.get("info[title]", ""), st)
        self.reply(200, {"status": "success", "receivers": len(to)})


def main():
    here = os.path.dirname(os.path.abspath(__file__))
    ap = argparse.ArgumentParser(description="school platform HTTP API stand-in")
    ap.add_argument("--port", type=int, default=80)
    ap.add_argument("--bind", default="127.0.0.1")
    ap.add_argument("--data", default=os.path.join(here, "platform-data.json"))
    ap.add_argument("--scratch", default="", help="folder for state dump and uploads")
    ap.add_argument("--pidfile", default="")
    ap.add_argument("--prosody-config", default="", help="empty: do not touch XMPP accounts")
    ap.add_argument("--xmpp-domain", default="im.chatservice.example")
    ap.add_argument("--im-host", action="append", help="overrides the data's im hosts")
    ap.add_argument("--mqtt-host", action="append", help="overrides the data's mqtt hosts")
    ap.add_argument("--mqtt-port", type=int, default=1883)
    opts = ap.parse_args()
    if opts.scratch:
        os.makedirs(opts.scratch, exist_ok=True)
    Handler.P = Platform(opts)
    ThreadingHTTPServer.request_queue_size = 64
    srv = ThreadingHTTPServer((opts.bind, opts.port), Handler)
    srv.daemon_threads = True
    if opts.pidfile:
        with open(opts.pidfile, "w") as f:
            f.write("%d\n" % os.getpid())
    log("platform stub on %s:%d, data %s", opts.bind, opts.port, opts.data)
    try:
        srv.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
