#!/usr/bin/env python3
"""Stand-in for the city's servers, which cannot be reached from here.

It answers, on this machine's loopback, for every host the app's Retrofit Webservice calls:
  www.city.example        news, projects, events, mayor pages, management units, deputies, committee,
                          parliament, place lists (pharmacies on duty) and small generated images
  map.city.example        ArcGIS token, district border, POI layers by layer id, gathering areas
  api.example             web-ticket and member logins, requests (insert / get / list), districts,
                          streets, files
  panelapi.city.example   collocutor by identity number
  qrwebservice2.city.example:5010
                          SMS login (one-time code written to an outbox file), user, login history,
                          memberships, QR reader check-in
Responses are computed from the request and the JSON files in data/ (requests, sessions, codes and
tokens live in memory). A self-signed certificate is made with openssl at start. Python 3 stdlib only.

Start: python3 stubs/server/city_server.py [--port-https 443] [--port-qr 5010] [--bind 127.0.0.1]
       [--outbox FILE] [--cert-dir DIR]; it prints the outbox path and "ready" when it listens.
"""
import argparse
import base64
import binascii
import datetime
import json
import math
import os
import re
import secrets
import shutil
import signal
import ssl
import struct
import subprocess
import sys
import tempfile
import threading
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit, parse_qs, unquote

DATA_DIR = os.path.join(os.path.dirname(os.path.abspath(__file__)), "data")
TZ = datetime.timezone(datetime.timedelta(hours=3))  # the city's local time
QR_HOST = "qrwebservice2.city.example"
HTTPS_HOSTS = ("www.city.example", "map.city.example", "api.example", "panelapi.city.example")
MIME = {"png": "image/png", "jpg": "image/jpeg", "jpeg": "image/jpeg", "pdf": "application/pdf",
        "txt": "text/plain", "doc": "application/msword",
        "docx": "application/vnd.openxmlformats-officedocument.wordprocessingml.document"}


def now():
    return datetime.datetime.now(TZ)


def iso_z(dt):
    return dt.astimezone(datetime.timezone.utc).strftime("%Y-%m-%dT%H:%M:%S.%f")[:23] + "Z"


def load(name):
    with open(os.path.join(DATA_DIR, name), encoding="utf-8") as f:
        return json.load(f)


def png(width, height, colour):
    """A solid-colour PNG; colour is "#rrggbb"."""
    rgb = bytes.fromhex(colour.lstrip("#"))
    raw = b"".join(b"\x00" + rgb * width for _ in range(height))

    def chunk(kind, body):
        return struct.pack(">I", len(body)) + kind + body + struct.pack(">I", zlib.crc32(kind + body))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


def colour_of(name):
    h = zlib.crc32(name.encode())
    return "#%02x%02x%02x" % (64 + h % 160, 64 + (h >> 8) % 160, 64 + (h >> 16) % 160)


def pdf(text):
    """A one-page PDF showing text (Turkish letters written in their ASCII form)."""
    text = text.translate(str.maketrans("çğıöşüÇĞİÖŞÜ", "cgiosuCGIOSU"))
    text = text.encode("ascii", "replace").decode().replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")
    stream = "BT /F1 12 Tf 40 780 Td (%s) Tj ET" % text
    objs = ["<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R "
            "/Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length %d >>\nstream\n%s\nendstream" % (len(stream), stream),
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"]
    out, offsets = "%PDF-1.4\n", []
    for i, o in enumerate(objs, 1):
        offsets.append(len(out))
        out += "%d 0 obj\n%s\nendobj\n" % (i, o)
    xref = len(out)
    out += "xref\n0 %d\n0000000000 65535 f \n" % (len(objs) + 1)
    out += "".join("%010d 00000 n \n" % o for o in offsets)
    out += "trailer\n<< /Size %d /Root 1 0 R >>\nstartxref\n%d\n%%%%EOF\n" % (len(objs) + 1, xref)
    return out.encode("ascii")


def valid_identity(number):
    """Turkish identity number rule: 11 digits, no leading 0, two check digits."""
    s = str(number or "")
    if not re.fullmatch(r"[1-9]\d{10}", s):
        return False
    d = [int(c) for c in s]
    return (sum(d[0:9:2]) * 7 - sum(d[1:8:2])) % 10 == d[9] and sum(d[:10]) % 10 == d[10]


def plain_phone(phone):
    digits = re.sub(r"\D", "", phone or "")
    return digits[2:] if digits.startswith("90") and len(digits) == 12 else digits.lstrip("0")


def distance_m(lat1, lon1, lat2, lon2):
    p1, p2 = math.radians(lat1), math.radians(lat2)
    a = (math.sin((p2 - p1) / 2) ** 2
         + math.cos(p1) * math.cos(p2) * math.sin(math.radians(lon2 - lon1) / 2) ** 2)
    return 2 * 6371000 * math.asin(math.sqrt(a))


class HttpError(Exception):
    def __init__(self, status, body):
        super().__init__(status)
        self.status, self.body = status, body


class City:
    """Everything the servers know: data files plus what happens while running."""

    def __init__(self, outbox):
        self.lock = threading.Lock()
        self.outbox = outbox
        self.news = load("news.json")
        self.projects = load("projects.json")
        self.events = load("events.json")
        self.corporate = load("corporate.json")
        self.map = load("map.json")
        self.citizens = load("citizens.json")
        online = load("online.json")
        self.online = online
        self.sessions, self.arcgis_tokens, self.codes, self.tokens = {}, {}, {}, {}
        self.history = {k: [dict(h, Id=i + 1, Errors=[]) for i, h in enumerate(v)]
                        for k, v in self.citizens["history"].items()}
        self.collocutors = {c["id"]: dict(c) for c in online["collocutors"]}
        self.files = {}
        for f in online["files"]:
            ext = f["fileName"].rsplit(".", 1)[-1]
            data = pdf(f["text"]) if ext == "pdf" else png(64, 48, f["color"])
            self.files[f["id"]] = {"fileName": f["fileName"], "extension": ext, "bytes": data}
        self.tasks = {t["id"]: dict(t) for t in online["tasks"]}

    # ---------- www.city.example ----------
    def news_list(self):
        items = sorted(self.news, key=lambda n: n["Date"], reverse=True)
        keys = ("ContentID", "Header", "SpotImage", "Date", "CategoryName", "CategoryID")
        return {"ContentList": [{"Contents": {k: n[k] for k in keys}} for n in items]}

    def news_item(self, content_id):
        return {"ContentDetail": [{"Content": n} for n in self.news if n["ContentID"] == content_id]}

    def projects_by_status(self, status):
        items = [p for p in self.projects["projects"] if p["StatusID"] == status]
        return {"total": str(len(items)), "ProjectList": [
            {"Projects": dict({k: p[k] for k in ("ProjectID", "Name", "SpotImage", "CategoryID", "Date")},
                              Status=self.projects["statuses"][status])} for p in items]}

    def project(self, project_id):
        for p in self.projects["projects"]:
            if p["ProjectID"] == project_id:
                item = {k: v for k, v in p.items() if k != "StatusID"}
                item["Status"] = self.projects["statuses"][p["StatusID"]]
                return {"Content": [item], "messaje": None}
        raise HttpError(404, {"Content": [], "messaje": "Proje bulunamadı."})

    def event_list(self, start, end):
        try:
            first = datetime.date.fromisoformat(start)
            last = datetime.date.fromisoformat(end)
        except (TypeError, ValueError):
            return {"message": "Geçersiz tarih aralığı.", "Activities": None}
        if last < first:
            return {"message": "Geçersiz tarih aralığı.", "Activities": None}
        found = []
        for e in self.events:
            base = {k: e[k] for k in ("Header", "ActivityType", "Place", "SpotImage")}
            if "Date" in e:
                day = datetime.date.fromisoformat(e["Date"][:10])
                if first <= day <= last:
                    found.append(dict(base, ContentID=e["ContentID"], ActivityDate=e["Date"]))
                continue
            day = max(first, datetime.date.fromisoformat(e["From"]))
            while day <= last:
                if (e["Repeat"] == "weekly" and day.weekday() == e["Weekday"]) or \
                        (e["Repeat"] == "monthly" and day.day == e["Day"]):
                    found.append(dict(base, ContentID="%s-%s" % (e["ContentID"], day.strftime("%Y%m%d")),
                                      ActivityDate="%s %s" % (day.isoformat(), e["Time"])))
                day += datetime.timedelta(days=1)
        found.sort(key=lambda a: a["ActivityDate"])
        for a in found:
            a["Url"] = "https://www.city.example/tr/etkinlik/" + a["ContentID"]
        if not found:
            return {"message": "Etkinlik yoktur.", "Activities": []}
        return {"message": None, "Activities": [{"Contents": a} for a in found]}

    def mayor_page(self, page_id, full):
        page = self.corporate["mayor"].get(page_id)
        if page is None:
            raise HttpError(404, "Sayfa bulunamadı.")
        if full:
            return "<html><head><title>%s</title></head><body>%s</body></html>" % (page["title"], page["html"])
        return page["html"]

    def management_list(self):
        units = self.corporate["management"]
        return {"total": str(len(units)), "MudurlukList": [{"Mudur": {"ID": u["ID"], "Name": u["Name"]}} for u in units]}

    def management(self, unit_id):
        units = [u for u in self.corporate["management"] if u["ID"] == unit_id]
        if not units:
            raise HttpError(404, {"Content": [], "messaje": "Müdürlük bulunamadı."})
        return {"Content": units, "messaje": None}

    def deputies(self):
        d = self.corporate["deputies"]
        return {"total": str(len(d)), "WPresidencyList": [{"WPresidency": x} for x in d]}

    def committee(self):
        c = self.corporate["committee"]
        return {"total": str(len(c)),
                "CommitteeList": [{"Council": x} if "CouncilID" in x else {"WPresidency": x} for x in c]}

    def parliament(self):
        p = self.corporate["parliament"]
        return {"total": str(len(p)), "CouncilList": [{"Council": x} for x in p]}

    def place_list(self, body):
        if not isinstance(body.get("SP"), dict):
            return {"code": 400, "data": None, "description": "Oturum parametreleri (SP) eksik."}
        type_id = (body.get("params") or {}).get("placeTypeId")
        m = self.map
        if type_id == 1000:
            t = now()
            duty_day = (t if t.hour >= 9 else t - datetime.timedelta(days=1)).weekday()
            items = [dict({k: p[k] for k in ("description", "address", "latitude", "longitude")}, **m["dutyHours"])
                     for p in m["pharmacies"] if duty_day in p["dutyWeekdays"]]
        elif str(type_id) == m["pharmacyLayerId"]:
            items = [{k: p[k] for k in ("description", "address", "latitude", "longitude")} for p in m["pharmacies"]]
        elif str(type_id) in m["layers"]:
            items = [{"description": p["ADI"], "address": p["ADRES"], "latitude": p["y"], "longitude": p["x"]}
                     for p in m["layers"][str(type_id)]]
        else:
            return {"code": 404, "data": None, "description": "Bilinmeyen yer türü: %s" % type_id}
        return {"code": 0, "data": {"list": items}}

    # ---------- map.city.example (ArcGIS REST) ----------
    def arcgis_token(self):
        token = secrets.token_urlsafe(24)
        expires = now() + datetime.timedelta(hours=1)
        with self.lock:
            self.arcgis_tokens[token] = expires
        return {"token": token, "expires": int(expires.timestamp() * 1000), "ssl": True}

    def arcgis_border(self, token):
        with self.lock:
            expires = self.arcgis_tokens.get(token)
        if expires is None or expires < now():
            return {"error": {"code": 498, "message": "Invalid token.", "details": []}}
        return {"geometryType": "esriGeometryPolyline", "spatialReference": {"wkid": 4326},
                "features": [{"attributes": {"ADI": "Örnekkent İlçe Sınırı", "ADRES": None},
                              "geometry": {"paths": [self.map["border"]]}}]}

    def arcgis_points(self, layer):
        m = self.map
        if layer == m["pharmacyLayerId"]:
            points = [{"ADI": p["description"], "ADRES": p["address"], "x": p["longitude"], "y": p["latitude"]}
                      for p in m["pharmacies"]]
        elif layer in m["layers"]:
            points = m["layers"][layer]
        else:
            return {"error": {"code": 400, "message": "Invalid or missing input parameters.",
                              "details": ["Layer %s does not exist." % layer]}}
        return {"geometryType": "esriGeometryPoint", "spatialReference": {"wkid": 4326},
                "features": [{"attributes": {"ADI": p["ADI"], "ADRES": p["ADRES"]},
                              "geometry": {"x": p["x"], "y": p["y"]}} for p in points]}

    def arcgis_gather_areas(self):
        return {"geometryType": "esriGeometryPolygon", "spatialReference": {"wkid": 4326},
                "features": [{"attributes": {"ADI": a["ADI"], "ADRES": a["ADRES"]},
                              "geometry": {"rings": [a["ring"]]}} for a in self.map["gatherAreas"]]}

    # ---------- api.example / panelapi.city.example ----------
    def new_session(self, member_id, body):
        sid = secrets.token_hex(16)
        platform = (body.get("SP") or {}).get("platform")
        with self.lock:
            self.sessions[sid] = {"memberId": member_id, "platform": platform,
                                  "expires": now() + datetime.timedelta(hours=12)}
        return sid

    def check_session(self, body):
        sid = (body.get("SP") or {}).get("sessionId")
        with self.lock:
            s = self.sessions.get(sid)
        if s is None or s["expires"] < now():
            raise HttpError(200, {"code": 401, "description": "Oturumunuz geçersiz veya süresi dolmuş", "data": None})
        return s

    def authenticate_web_ticket(self, body, params):
        member_id = self.online["webTicketMember"]["id"]
        return ok({"member": {"id": member_id, "sessionId": self.new_session(member_id, body)},
                   "companyDefaultSettings": self.online["company"]})

    def authenticate_member(self, body, params):
        for m in self.online["members"]:
            if m["username"] == params.get("username") and m["password"] == params.get("password"):
                return ok({"id": m["id"], "sessionId": self.new_session(m["id"], body),
                           "defaultCompanySettings": self.online["company"]})
        return fail(401, "Kullanıcı adı veya şifre hatalı")

    def collocutor_by_identity(self, body, params):
        self.check_session(body)
        number = str(params.get("identityNumber") or "")
        with self.lock:
            found = [c for c in self.collocutors.values() if c["identityNumber"] == number]
        return ok(dict(found[0])) if found else fail(404, "Bu kimlik numarasına ait kişi bulunamadı")

    def district_list(self, body, params):
        self.check_session(body)
        return ok(self.online["districts"].get(str(params.get("townId")), []))

    def street_list(self, body, params):
        self.check_session(body)
        return ok(self.online["streets"].get(str(params.get("districtId")), []))

    def place_names(self, district_id, street_id):
        district = next((d for d in self.online["districts"][str(self.online["company"]["townId"])]
                         if d["id"] == district_id), None)
        street = next((s for s in self.online["streets"].get(str(district_id), []) if s["id"] == street_id), None)
        return district, street

    def task_json(self, t):
        c = self.collocutors.get(t["collocutorId"], {})
        district, street = self.place_names(t["districtId"], t["streetId"])
        attachments = [dict(id=i, fileName=self.files[i]["fileName"], fileExtension=self.files[i]["extension"])
                       for i in t["imageIds"] + t["fileIds"]]
        images = attachments[:len(t["imageIds"])]
        for a in images:
            a["fileContent"] = "https://api.example/files/" + a["id"]
        return {"id": t["id"], "collocutorIdentityNumber": c.get("identityNumber"),
                "collocutorTitle": c.get("title"), "collocutorPhoneNumber": c.get("cellPhoneNumber"),
                "collocutorEmailAddress": c.get("emailAddress"), "collocutorBirthdate": c.get("birthdate"),
                "subject": t["subject"], "content": t["content"], "locationAddress": t["locationAddress"],
                "districtDescription": district and district["description"],
                "streetDescription": street and street["description"],
                "exteriorDoorNumber": t["exteriorDoorNumber"], "interiorDoorNumber": t["interiorDoorNumber"],
                "taskTypeDescription": self.online["taskTypes"].get(str(t["taskTypeId"])),
                "taskStatusId": t["taskStatusId"],
                "taskStatusDescription": self.online["statuses"].get(str(t["taskStatusId"])),
                "closedDatetime": t["closedDatetime"], "insertDatetime": t["insertDatetime"],
                "lastComment": t["lastComment"], "imageList": images, "fileList": attachments[len(images):]}

    def get_task(self, body, params):
        self.check_session(body)
        # an integer field that the client leaves out arrives as 0: a tracking number of 0 is none
        identity, tracking = params.get("identityNumber"), params.get("trackingNumber") or None
        if identity is None and tracking is None:
            return fail(400, "Kimlik numarası veya takip numarası giriniz")
        with self.lock:
            found = [t for t in self.tasks.values()
                     if (tracking is None or t["id"] == tracking) and
                     (identity is None or self.collocutors[t["collocutorId"]]["identityNumber"] == str(identity))]
            found.sort(key=lambda t: t["insertDatetime"], reverse=True)
            return ok(self.task_json(found[0])) if found else fail(404, "Talep bulunamadı")

    def task_list(self, body, params):
        self.check_session(body)
        requesters = [r for r in params.get("requesterIdList") or [] if r is not None]
        statuses = params.get("taskStatusIdList") or []
        keyword = (params.get("searchKeyword") or "").casefold()
        with self.lock:
            found = [t for t in self.tasks.values()
                     if t["collocutorId"] in requesters and (not statuses or t["taskStatusId"] in statuses)
                     and (not keyword or keyword in (t["subject"] + " " + t["content"]).casefold())]
            column = "insertDatetime" if params.get("sortColumn") == "insertDatetime" else "id"
            found.sort(key=lambda t: t[column], reverse=params.get("sortWay", -1) == -1)
            size = max(1, params.get("pageSize") or 20)
            page = max(1, params.get("pageNumber") or 1)
            items = [self.task_json(t) for t in found[(page - 1) * size:page * size]]
        return ok({"list": items, "totalCount": len(found)})

    @staticmethod
    def decode_file(name, content):
        """content is "data:<mime>;base64,<data>" (the mime part may be missing)."""
        head, _, data = (content or "").partition(",")
        try:
            raw = base64.b64decode(data, validate=True)
        except (binascii.Error, ValueError):
            raw = b""
        if not raw:
            raise HttpError(200, fail(400, "Ek dosya okunamadı: %s" % name))
        mime = re.match(r"data:([\w.+/-]+);base64$", head)
        ext = next((k for k, v in MIME.items() if mime and v == mime.group(1)), None)
        if ext is None:
            ext = "png" if raw.startswith(b"\x89PNG") else "jpg" if raw.startswith(b"\xff\xd8") else \
                "pdf" if raw.startswith(b"%PDF") else (name.rsplit(".", 1)[-1].lower() if "." in name else "bin")
        return name, ext, raw

    def store_file(self, name, ext, raw):
        file_id = str(5001 + len(self.files))
        if "." not in name:
            name = "%s-%s.%s" % (name, file_id, ext)
        self.files[file_id] = {"fileName": name, "extension": ext, "bytes": raw}
        return file_id

    def insert_task(self, body, params):
        self.check_session(body)
        missing = [label for key, label in (("identityNumber", "T.C. kimlik no"), ("title", "ad soyad"),
                                            ("cellPhoneNumber", "cep telefonu"), ("districtId", "mahalle"),
                                            ("streetId", "sokak"), ("content", "içerik"))
                   if params.get(key) in (None, "")]
        if missing:
            return fail(400, "Zorunlu alanlar eksik: " + ", ".join(missing))
        if not valid_identity(params["identityNumber"]):
            return fail(400, "Geçersiz T.C. kimlik numarası")
        district, street = self.place_names(params["districtId"], params["streetId"])
        if district is None or street is None:
            return fail(400, "Mahalle ve sokak bilgisi uyuşmuyor")
        identity = str(params["identityNumber"])
        images = [self.decode_file("gorsel", i.get("fileContent")) for i in params.get("imageList") or []]
        files = [self.decode_file(f.get("fileName") or "dosya", f.get("fileContent")) for f in params.get("fileList") or []]
        with self.lock:
            c = next((c for c in self.collocutors.values() if c["identityNumber"] == identity), None)
            if c is None:
                c = {"id": max(self.collocutors) + 1, "identityNumber": identity}
                self.collocutors[c["id"]] = c
            c.update(title=params["title"], cellPhoneNumber=params["cellPhoneNumber"],
                     emailAddress=params.get("emailAddress") or c.get("emailAddress"),
                     birthdate=params.get("birthdate") or c.get("birthdate"))
            same = [t for t in self.tasks.values()
                    if t["collocutorId"] == c["id"] and t["streetId"] == params["streetId"]
                    and t["taskStatusId"] in self.online["openStatuses"]
                    and t["content"].strip().casefold() == params["content"].strip().casefold()]
            if same and not params.get("autoClose"):
                return fail(414, "Aynı adres ve içerikle açık bir talebiniz bulunmaktadır (%d)" % same[0]["id"])
            stamp = iso_z(now())
            image_ids = [self.store_file(*i) for i in images]
            file_ids = [self.store_file(*f) for f in files]
            for t in same:
                t.update(taskStatusId=5, closedDatetime=stamp, lastComment="Yeni talep ile kapatıldı.")
            task_id = max(self.tasks) + 1
            self.tasks[task_id] = {
                "id": task_id, "collocutorId": c["id"], "taskTypeId": params.get("selectedTaskTypeId") or 0,
                "taskStatusId": 1, "districtId": params["districtId"], "streetId": params["streetId"],
                "exteriorDoorNumber": params.get("exteriorDoorNumber") or "",
                "interiorDoorNumber": params.get("interiorDoorNumber") or "",
                "locationAddress": params.get("address") or "", "subject": params.get("subject") or "",
                "content": params["content"], "insertDatetime": stamp, "closedDatetime": None,
                "lastComment": None, "imageIds": image_ids, "fileIds": file_ids,
                "latitude": params.get("latitude"), "longitude": params.get("longitude")}
        return {"code": 0, "description": "Talebiniz alınmıştır.", "data": task_id}

    def get_file(self, body, params):
        self.check_session(body)
        f = self.files.get(str(params.get("id")))
        if f is None:
            return fail(404, "Dosya bulunamadı")
        content = "data:%s;base64,%s" % (MIME.get(f["extension"], "application/octet-stream"),
                                        base64.b64encode(f["bytes"]).decode())
        return ok({"id": params.get("id"), "fileName": f["fileName"], "fileExtension": f["extension"],
                   "fileContent": content})

    # ---------- qrwebservice2.city.example:5010 ----------
    def person(self, identity, phone):
        return next((p for p in self.citizens["people"]
                     if p["IdentityNumber"] == identity and p["Phone"] == plain_phone(phone)), None)

    def otp_send(self, body):
        p = self.person(str(body.get("IdentityNumber") or ""), body.get("PhoneNumber"))
        if p is None:
            raise HttpError(400, errors("Kimlik numarası ve telefon numarası ile kayıtlı kişi bulunamadı."))
        code = "%06d" % secrets.randbelow(1000000)
        t = now()
        with self.lock:
            self.codes[p["IdentityNumber"]] = {"code": code, "tries": 0,
                                               "expires": t + datetime.timedelta(minutes=self.citizens["otpMinutes"])}
            with open(self.outbox, "a", encoding="utf-8") as f:
                f.write("%s\t%s\tÖrnekkent giriş kodunuz: %s\n" % (t.strftime("%Y-%m-%dT%H:%M:%S"), p["Phone"], code))
        return True

    def otp_verify(self, body):
        p = self.person(str(body.get("IdentityNumber") or ""), body.get("PhoneNumber"))
        if p is None:
            raise HttpError(400, errors("Kimlik numarası ve telefon numarası ile kayıtlı kişi bulunamadı."))
        with self.lock:
            pending = self.codes.get(p["IdentityNumber"])
            if pending is None or pending["expires"] < now():
                self.codes.pop(p["IdentityNumber"], None)
                raise HttpError(400, errors("SMS kodunun süresi dolmuş. Lütfen yeni kod isteyiniz."))
            if pending["code"] != str(body.get("Code") or "").strip():
                pending["tries"] += 1
                if pending["tries"] >= 5:
                    del self.codes[p["IdentityNumber"]]
                self.add_history(p["IdentityNumber"], "Mobil uygulama girişi", "Geçersiz SMS kodu.")
                raise HttpError(400, errors("Geçersiz SMS kodu."))
            del self.codes[p["IdentityNumber"]]
            token = secrets.token_urlsafe(32)
            self.tokens[token] = {"identity": p["IdentityNumber"],
                                  "expires": now() + datetime.timedelta(hours=self.citizens["tokenHours"])}
            self.add_history(p["IdentityNumber"], "Mobil uygulama girişi", None)
        return {"AccessToken": token, "Errors": []}

    def add_history(self, identity, description, error):
        items = self.history.setdefault(identity, [])
        items.append({"Id": len(items) + 1, "Description": description, "IsSuccess": error is None,
                      "TransactionDate": iso_z(now()),
                      "Errors": [] if error is None else [error]})

    def bearer(self, headers):
        m = re.fullmatch(r"Bearer\s+(\S+)", headers.get("Authorization") or "")
        with self.lock:
            t = self.tokens.get(m.group(1)) if m else None
        if t is None or t["expires"] < now():
            raise HttpError(401, errors("Oturum süreniz dolmuş. Lütfen tekrar giriş yapınız."))
        return next(p for p in self.citizens["people"] if p["IdentityNumber"] == t["identity"])

    def user(self, headers):
        p = self.bearer(headers)
        photo = base64.b64encode(png(48, 48, p["PhotoColor"])).decode()
        return {"Name": p["Name"], "Surname": p["Surname"], "Email": p["Email"], "Phone": p["Phone"],
                "IdentityNumber": p["IdentityNumber"], "PhotoBase64String": photo, "Errors": []}

    def user_history(self, headers):
        p = self.bearer(headers)
        with self.lock:
            return sorted(self.history.get(p["IdentityNumber"], []), key=lambda h: h["TransactionDate"], reverse=True)

    def memberships(self, headers):
        return self.citizens["memberships"].get(self.bearer(headers)["IdentityNumber"], [])

    def membership(self, headers, membership_id):
        found = [m for m in self.memberships(headers) if str(m["Id"]) == membership_id]
        if not found:
            raise HttpError(404, errors("Abonelik bulunamadı."))
        return found[0]

    def qr_verify(self, headers, body):
        p = self.bearer(headers)
        reader = next((r for r in self.citizens["readers"] if r["ReaderId"] == body.get("ReaderId")), None)
        if reader is None:
            raise HttpError(400, errors("Okuyucu bulunamadı (%s)." % body.get("ReaderId")))
        try:
            away = distance_m(float(body.get("PointX")), float(body.get("PointY")),
                              reader["latitude"], reader["longitude"])
        except (TypeError, ValueError):
            away = float("inf")
        with self.lock:
            if away > reader["radius"]:
                message = "Okuyucuya uzaktasınız (%s). Lütfen okuyucunun yanında tekrar deneyiniz." % (
                    "konum yok" if away == float("inf") else "%d m" % away)
                self.add_history(p["IdentityNumber"], reader["Description"], message)
                raise HttpError(400, errors(message))
            self.add_history(p["IdentityNumber"], reader["Description"], None)
        return True


def ok(data):
    return {"code": 0, "description": None, "data": data}


def fail(code, description):
    return {"code": code, "description": description, "data": None}


def errors(message):
    return {"Errors": [message]}


class TLSServer(ThreadingHTTPServer):
    daemon_threads = True

    def __init__(self, address, hosts, context):
        super().__init__(address, Handler)
        self.hosts, self.context = hosts, context

    def finish_request(self, request, client_address):
        try:
            request = self.context.wrap_socket(request, server_side=True)
        except (ssl.SSLError, OSError):
            return
        try:
            super().finish_request(request, client_address)
        finally:
            request.close()


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"
    server_version = "CityServer/1.0"
    city = None  # set in main

    def log_message(self, fmt, *args):
        sys.stderr.write("%s %s\n" % (self.headers.get("Host", "-") if hasattr(self, "headers") else "-", fmt % args))

    def do_GET(self):
        self.handle_any("GET")

    def do_POST(self):
        self.handle_any("POST")

    def read_body(self):
        if self.headers.get("Transfer-Encoding", "").lower() == "chunked":
            raw = b""
            while True:
                size = int(self.rfile.readline().split(b";")[0], 16)
                if size == 0:
                    self.rfile.readline()
                    return raw
                raw += self.rfile.read(size)
                self.rfile.readline()
        return self.rfile.read(int(self.headers.get("Content-Length") or 0))

    def read_json(self):
        try:
            body = json.loads(self.raw.decode("utf-8") or "null")
        except ValueError:
            raise HttpError(400, {"Errors": ["Geçersiz JSON."], "code": 400, "description": "Geçersiz JSON"})
        return body if isinstance(body, dict) else {}

    def handle_any(self, method):
        host = (self.headers.get("Host") or "").split(":")[0].lower()
        url = urlsplit(self.path)
        query = {k: v[-1] for k, v in parse_qs(url.query).items()}
        path = unquote(url.path)
        self.raw = self.read_body() if method == "POST" else b""
        try:
            if host not in self.server.hosts:
                raise HttpError(404, "Bilinmeyen sunucu: %s" % host)
            result = route(self.city, host, method, path, query, self)
            if result is None:
                raise HttpError(404, "Bulunamadı: %s %s" % (method, path))
            self.reply(200, result)
        except HttpError as e:
            self.reply(e.status, e.body)

    def reply(self, status, result):
        if isinstance(result, tuple):
            mime, data = result
        elif isinstance(result, str):
            mime, data = "text/html; charset=utf-8", result.encode("utf-8")
        else:
            mime, data = "application/json; charset=utf-8", json.dumps(result, ensure_ascii=False).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", mime)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)


WWW = "/tr/webservice/"
ARCGIS = "/arcgis/rest/services/"


def route(city, host, method, path, q, req):
    """Returns a JSON-able value, a str (HTML) or (mime, bytes); None means 404."""
    m = re.fullmatch(r"/images/([\w.-]+)\.png", path)
    if method == "GET" and m and host != QR_HOST:
        return "image/png", png(96, 64, colour_of(m.group(1)))
    if host == "www.city.example":
        if method == "POST" and path == WWW + "getPlaceList":
            body = req.read_json()
            if body.get("action") != "getPlaceList":
                return fail(400, "İşlem adı adresle uyuşmuyor: %s" % body.get("action"))
            return city.place_list(body)
        if method != "GET" or not path.startswith(WWW):
            return None
        name = path[len(WWW):]
        pages = {"news": city.news_list, "deputies": city.deputies, "committee": city.committee,
                 "parliament": city.parliament, "managements": city.management_list}
        if name in pages:
            return pages[name]()
        if name == "newsDetail":
            return city.news_item(q.get("id"))
        if name == "projects":
            return city.projects_by_status(q.get("status"))
        if name == "project":
            return city.project(q.get("id"))
        if name == "events":
            return city.event_list(q.get("startDate"), q.get("endDate"))
        if name == "about":
            return city.mayor_page(q.get("id"), q.get("full") == "true")
        if name == "management":
            return city.management(q.get("id"))
        return None
    if host == "map.city.example" and method == "GET":
        if path == "/arcgis/tokens/generateToken":
            return city.arcgis_token()
        m = re.fullmatch(ARCGIS + r"([\w/]+)/MapServer/(\w+)/query", path)
        if not m:
            return None
        service, layer = m.groups()
        if service == "Mobil/Tile_Standart" and layer == "6":
            return city.arcgis_border(q.get("token"))
        if service == "POIVatandas":
            return city.arcgis_points(layer)
        if service == "AFET/AFET_HALK" and layer == "11":
            return city.arcgis_gather_areas()
        return None
    if host in ("api.example", "panelapi.city.example"):
        m = re.fullmatch(r"/files/([\w-]+)", path)
        if method == "GET" and host == "api.example" and m:
            f = city.files.get(m.group(1))
            if f is None:
                raise HttpError(404, "Dosya bulunamadı.")
            return MIME.get(f["extension"], "application/octet-stream"), f["bytes"]
        if method != "POST" or not path.startswith("/http/"):
            return None
        actions = {"getCollocutorByIdentityNumber": city.collocutor_by_identity} if host != "api.example" else {
            "authenticateMemberForWebTicket": city.authenticate_web_ticket,
            "authenticateMember": city.authenticate_member,
            "getTaskForWebTicket": city.get_task, "insertTaskForWebForm": city.insert_task,
            "getTaskList": city.task_list, "getDistrictList": city.district_list,
            "getStreetList": city.street_list, "getFile": city.get_file}
        name = path[len("/http/"):]
        if name not in actions:
            return None
        body = req.read_json()
        if body.get("action") != name:
            return fail(400, "İşlem adı adresle uyuşmuyor: %s" % body.get("action"))
        try:
            return actions[name](body, body.get("params") or {})
        except HttpError as e:
            return e.body
    if host == QR_HOST:
        h = req.headers
        if method == "POST" and path == "/api/otp/send":
            return city.otp_send(req.read_json())
        if method == "POST" and path == "/api/otp/verify":
            return city.otp_verify(req.read_json())
        if method == "GET" and path == "/api/user":
            return city.user(h)
        if method == "GET" and path == "/api/user/history":
            return city.user_history(h)
        if method == "GET" and path == "/api/user/memberships":
            return city.memberships(h)
        if method == "GET" and path == "/api/user/membership":
            return city.membership(h, q.get("id"))
        if method == "POST" and path == "/api/qr/verify":
            return city.qr_verify(h, req.read_json())
    return None


def make_certificate(folder):
    cert, key = os.path.join(folder, "city.crt"), os.path.join(folder, "city.key")
    names = ",".join("DNS:" + h for h in HTTPS_HOSTS + (QR_HOST, "*.city.example")) + ",IP:127.0.0.1"
    subprocess.run(["openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-keyout", key, "-out", cert,
                    "-days", "30", "-subj", "/CN=city.example", "-addext", "subjectAltName=" + names],
                   check=True, stdout=subprocess.DEVNULL, stderr=subprocess.DEVNULL)
    return cert, key


def main():
    ap = argparse.ArgumentParser(description="Stand-in for the city's servers.")
    ap.add_argument("--port-https", type=int, default=443)
    ap.add_argument("--port-qr", type=int, default=5010)
    ap.add_argument("--bind", default="127.0.0.1")
    ap.add_argument("--outbox", default=os.path.join(tempfile.gettempdir(), "city-server", "outbox.txt"),
                    help="file the SMS codes are written to")
    ap.add_argument("--cert-dir", help="folder for the generated certificate (default: a new temp folder)")
    args = ap.parse_args()

    os.makedirs(os.path.dirname(os.path.abspath(args.outbox)), exist_ok=True)
    folder = args.cert_dir or tempfile.mkdtemp(prefix="city-server-")
    os.makedirs(folder, exist_ok=True)
    cert, key = make_certificate(folder)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(cert, key)

    Handler.city = City(os.path.abspath(args.outbox))
    servers = []
    for port, hosts in ((args.port_https, HTTPS_HOSTS), (args.port_qr, (QR_HOST,))):
        httpd = TLSServer((args.bind, port), hosts, context)
        servers.append(httpd)
        threading.Thread(target=httpd.serve_forever, daemon=True).start()
    print("outbox: " + os.path.abspath(args.outbox))
    print("certificate: " + cert)
    print("ready", flush=True)
    signal.signal(signal.SIGTERM, lambda *_: sys.exit(0))
    try:
        threading.Event().wait()
    except KeyboardInterrupt:
        pass
    finally:
        for httpd in servers:
            httpd.shutdown()
        if not args.cert_dir:
            shutil.rmtree(folder, ignore_errors=True)


if __name__ == "__main__":
    main()
