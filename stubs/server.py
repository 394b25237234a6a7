#!/usr/bin/env python3
"""Stand-in for the app's server (the real one can't be had).

Serves the calls in shared/API.md on 127.0.0.1 (port 8080, or the first
argument), keeping accounts, devices, family numbers and orders in memory,
seeded from seed.json beside this file. The shoe itself is not rebuilt:
an order is stored for its device, and that is all.
"""
import hashlib
import json
import sys
import threading
import uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from pathlib import Path
from urllib.parse import parse_qs, urlsplit

DEFAULT_PASSWORD = hashlib.md5(b"123456").hexdigest()
DEVICE_FIELDS = ("TerId", "ImeiNo", "TerName", "PowerRate", "VirSortField")


class State:
    def __init__(self, seed):
        self.lock = threading.Lock()
        self.accounts = {a["Account"]: a for a in seed["accounts"]}
        self.devices = seed["devices"]
        self.families = {int(k): v for k, v in seed["families"].items()}
        self.orders = []

    def user(self, account, password):
        a = self.accounts.get(account)
        return a if a and a["Password"] == password else None

    def bound(self, account, password, ter_id):
        """The device, when the account is right and the device is bound to it."""
        if not self.user(account, password):
            return None
        return next((d for d in self.devices
                     if d["TerId"] == ter_id and d["Account"] == account), None)

    def account_for(self, tel):
        if tel not in self.accounts:
            self.accounts[tel] = {
                "UserId": max(a["UserId"] for a in self.accounts.values()) + 1,
                "Account": tel, "Password": DEFAULT_PASSWORD, "Role": "family",
                "Cellphone": tel, "UIStyle": 1}
        return self.accounts[tel]


def result(ok, msg="", extra=None):
    return {"IsSuccess": ok, "Msg": msg, "ExtraData": extra}


def login(state, q, _):
    a = state.user(q.get("account"), q.get("password"))
    if not a:
        return result(False, "账号或密码错误")
    info = {k: a[k] for k in ("UserId", "Account", "Role", "Cellphone", "UIStyle")}
    return result(True, uuid.uuid4().hex, info)


def device_list(state, q, _):
    if not state.user(q.get("account"), q.get("password")):
        return result(False, "账号或密码错误")
    field = q.get("sortField", "VirSortField")
    devices = sorted((d for d in state.devices if d["Account"] == q["account"]),
                     key=lambda d: d.get(field, 0),
                     reverse=q.get("sortOrder", "ASC").upper() == "DESC")
    size = int(q.get("pageSize", len(devices) or 1))
    start = (int(q.get("pageIndex", 1)) - 1) * size
    return [{k: d[k] for k in DEVICE_FIELDS} for d in devices[start:start + size]]


def account_is_valid(state, q, _):
    if q.get("account") in state.accounts:
        return result(False, "该号码已注册")
    return result(True, "该号码未注册")


def get_families(state, q, _):
    return sorted(state.families.get(int(q.get("terid") or 0), []),
                  key=lambda f: f["Sort"])


def put_families(state, _, body):
    if not state.bound(body.get("account"), body.get("password"), body.get("terId")):
        return result(False, "账号密码错误或设备未绑定")
    state.families[body["terId"]] = [
        {"Name": f["Name"], "Tel": f["Tel"], "Relation": f["Relation"],
         "Sort": f["Sort"], "UserId": state.account_for(f["Tel"])["UserId"]}
        for f in body.get("families", [])]
    return result(True, "保存成功")


def send_order(state, _, body, path):
    device = state.bound(body.get("account"), body.get("password"), body.get("terId"))
    if not device:
        return result(False, "账号密码错误或设备未绑定")
    order = {"TerId": device["TerId"], "OrderCode": body.get("orderCode"),
             "OrderValue": body.get("orderValue"), "Path": path}
    state.orders.append(order)
    print("stored order", json.dumps(order), flush=True)
    return result(True, "指令发送成功")


ROUTES = {
    ("GET", "/auth/GetUserValidate"): login,
    ("GET", "/device/getlist"): device_list,
    ("GET", "/uc/getaccountisvalid"): account_is_valid,
    ("GET", "/userattent/getFamilies"): get_families,
    ("POST", "/userattent/putfamilies"): put_families,
    ("POST", "/sendorder/post"): lambda s, q, b: send_order(s, q, b, "post"),
    ("POST", "/sendorder/postspec"): lambda s, q, b: send_order(s, q, b, "postspec"),
}


def make_handler(state):
    class Handler(BaseHTTPRequestHandler):
        def handle_call(self, method):
            url = urlsplit(self.path)
            route = ROUTES.get((method, url.path))
            if not route:
                self.send_error(404)
                return
            query = {k: v[0] for k, v in parse_qs(url.query).items()}
            length = int(self.headers.get("Content-Length") or 0)
            body = json.loads(self.rfile.read(length) or b"{}") if method == "POST" else {}
            with state.lock:
                reply = route(state, query, body)
            data = json.dumps(reply, ensure_ascii=False).encode("utf-8")
            self.send_response(200)
            self.send_header("Content-Type", "application/json; charset=utf-8")
            self.send_header("Content-Length", str(len(data)))
            self.end_headers()
            self.wfile.write(data)

        def do_GET(self):
            self.handle_call("GET")

        def do_POST(self):
            self.handle_call("POST")

    return Handler


def main():
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8080
    seed = json.loads((Path(__file__).parent / "seed.json").read_text(encoding="utf-8"))
    server = ThreadingHTTPServer(("127.0.0.1", port), make_handler(State(seed)))
    print(f"server stand-in on http://127.0.0.1:{port}/", flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
