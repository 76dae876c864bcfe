#!/usr/bin/env python3
"""替身：银行的签名网关（真网关无法取得）。启动：python3 stubs/gateway.py PORT，只听 127.0.0.1。
POST 一个至少含一个字段的 JSON 对象：200，应答为该对象的字段加上 sign（按键排序后的字段的 SHA-256 摘要）；
空对象或不是 JSON 对象的报文：400。"""
import hashlib
import json
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer


class Gateway(BaseHTTPRequestHandler):
    def do_POST(self):
        try:
            fields = json.loads(self.rfile.read(int(self.headers.get("Content-Length", 0))))
        except ValueError:
            fields = None
        if not isinstance(fields, dict) or not fields:
            self.send_response(400)
            self.end_headers()
            return
        digest = hashlib.sha256(json.dumps(fields, sort_keys=True, ensure_ascii=False).encode()).hexdigest()
        body = json.dumps(dict(fields, sign=digest), ensure_ascii=False).encode()
        self.send_response(200)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


HTTPServer(("127.0.0.1", int(sys.argv[1])), Gateway).serve_forever()
