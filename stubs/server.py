# Stand-in for the app's server, which can't be had here. Start: python3 stubs/server.py <port>
import json, pathlib, secrets, sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

users = json.loads((pathlib.Path(__file__).parent / "seed.json").read_text())
tokens = {}


class Handler(BaseHTTPRequestHandler):
    def answer(self, body):
        self.send_response(401 if body is None else 200)
        self.end_headers()
        self.wfile.write(json.dumps(body).encode())

    def do_POST(self):
        body = json.loads(self.rfile.read(int(self.headers["Content-Length"])))
        user = users.get(body.get("username"))
        if self.path != "/login" or not user or user["password"] != body.get("password"):
            return self.answer(None)
        tokens[token := secrets.token_hex(16)] = body["username"]
        self.answer({"token": token})

    def do_GET(self):
        user = tokens.get(self.headers.get("Authorization", "").removeprefix("Bearer "))
        self.answer(users[user]["expenses"] if user and self.path == "/expenses" else None)


ThreadingHTTPServer(("localhost", int(sys.argv[1])), Handler).serve_forever()
