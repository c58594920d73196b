#!/usr/bin/env python3
"""Stand-in for the recipe web service that the app syncs with (not reachable from here).

Serves the three endpoints of RetrofitRecipeWebApiService on 127.0.0.1:
  POST /api/v2/rasam/recipes/tosync   body {"Id": n}: the recipes whose Id is above n
  POST /api/v2/rasam/recipes/ratings  body [{"RecipeId": .., "Rating": ..}, ..]: stores each rating
  GET  /api/v2/rasam/recipes/ratings  per rated recipe: rounded average, count, last rating time
Recipes and earlier ratings come from a data file. Every request must carry the Authorization
header that RecipeHelperUtil.getHmacAuthCode builds with the app id and key given as settings;
otherwise the answer is 401.

Settings: --port (0 picks a free one), --data, and the environment variables RECIPE_API_APP_ID
and RECIPE_API_APP_KEY. The first line printed is "listening on http://127.0.0.1:PORT".
"""
import argparse
import base64
import hashlib
import hmac
import json
import os
import sys
import threading
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

PREFIX = '/api/v2/rasam/recipes/'


class RecipeService:
    def __init__(self, data, app_id, app_key):
        self.recipes = data['recipes']
        self.ratings = [dict(r) for r in data.get('ratings', [])]
        self.app_id = app_id
        self.app_key = app_key.encode()
        self.lock = threading.Lock()

    def authorized(self, header, method, path, body):
        parts = (header or '').split(':')
        if len(parts) != 4 or parts[0] != self.app_id:
            return False
        app_id, code, nonce, stamp = parts
        # A request with a body signs Base64.DEFAULT of the body's MD5, with its line break.
        body_md5 = base64.b64encode(hashlib.md5(body).digest()).decode() + '\n' if body else ''
        message = app_id + method + path + stamp + nonce + body_md5
        expected = base64.b64encode(hmac.new(self.app_key, message.encode(), hashlib.sha256).digest()).decode()
        return hmac.compare_digest(expected, code)

    def recipes_above(self, recipe_id):
        return [r for r in self.recipes if r['Id'] > recipe_id]

    def add_ratings(self, posted):
        now = time.strftime('%Y-%m-%d %H:%M:%S', time.gmtime())
        with self.lock:
            for r in posted:
                self.ratings.append({'RecipeId': int(r['RecipeId']), 'Rating': int(r['Rating']), 'RatedAt': now})
                sys.stderr.write('stored rating %d for recipe %d\n' % (int(r['Rating']), int(r['RecipeId'])))

    def aggregated_ratings(self):
        by_recipe = {}
        with self.lock:
            for r in self.ratings:
                by_recipe.setdefault(r['RecipeId'], []).append(r)
        result = []
        for recipe_id, rs in sorted(by_recipe.items()):
            average = sum(r['Rating'] for r in rs) / len(rs)
            result.append({'RecipeId': recipe_id, 'Rating': int(average + 0.5), 'RatingTotal': len(rs),
                           'RatingUpdatedAt': max(r['RatedAt'] for r in rs)})
        return result


def handler_for(service):
    class Handler(BaseHTTPRequestHandler):
        def answer(self, code, body=None):
            data = b'' if body is None else json.dumps(body, ensure_ascii=False).encode()
            self.send_response(code)
            self.send_header('Content-Type', 'application/json; charset=utf-8')
            self.send_header('Content-Length', str(len(data)))
            self.end_headers()
            self.wfile.write(data)

        def handle_request(self, method):
            length = int(self.headers.get('Content-Length') or 0)
            raw = self.rfile.read(length) if length else b''
            if not self.path.startswith(PREFIX):
                return self.answer(404)
            if not service.authorized(self.headers.get('Authorization'), method, self.path, raw):
                return self.answer(401)
            name = self.path[len(PREFIX):]
            try:
                if method == 'POST' and name == 'tosync':
                    return self.answer(200, service.recipes_above(int(json.loads(raw)['Id'])))
                if method == 'POST' and name == 'ratings':
                    service.add_ratings(json.loads(raw))
                    return self.answer(200)
                if method == 'GET' and name == 'ratings':
                    return self.answer(200, service.aggregated_ratings())
            except (ValueError, KeyError, TypeError):
                return self.answer(400)
            return self.answer(404)

        def do_GET(self):
            self.handle_request('GET')

        def do_POST(self):
            self.handle_request('POST')

        def log_message(self, fmt, *args):
            sys.stderr.write('%s %s\n' % (self.command, self.path))

    return Handler


def main():
    here = os.path.dirname(os.path.abspath(__file__))
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument('--port', type=int, default=int(os.environ.get('RECIPE_SERVICE_PORT', '8086')))
    parser.add_argument('--data', default=os.path.join(here, 'recipes.json'))
    args = parser.parse_args()
    app_id, app_key = os.environ.get('RECIPE_API_APP_ID'), os.environ.get('RECIPE_API_APP_KEY')
    if not app_id or not app_key:
        sys.exit('set RECIPE_API_APP_ID and RECIPE_API_APP_KEY to the app id and key the app signs with')
    with open(args.data, encoding='utf-8') as f:
        service = RecipeService(json.load(f), app_id, app_key)
    server = ThreadingHTTPServer(('127.0.0.1', args.port), handler_for(service))
    print('listening on http://127.0.0.1:%d' % server.server_address[1], flush=True)
    server.serve_forever()


if __name__ == '__main__':
    main()
