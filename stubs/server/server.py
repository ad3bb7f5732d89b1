#!/usr/bin/env python3
"""Local stand-in for the app's servers (GraphQL, middleware, Agora, gateway, hosts, files).

Usage: python3 stubs/server/server.py DATA_DIR [PORT]   (listens on 127.0.0.1, default port 8080)
Run the app (or the tests) with -Dapp.server=http://127.0.0.1:PORT/ so that every client talks
to it. Every answer is computed from the JSON files of DATA_DIR (see sample/).
"""
import gzip
import json
import os
import re
import secrets
import select
import sys
import time
import urllib.parse
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

DATA = None
TOKENS = {}    # access token -> mail
REFRESH = {}   # refresh token -> mail


def load(name, default):
    path = os.path.join(DATA, name)
    if not os.path.exists(path):
        return default
    with open(path, encoding="utf-8") as f:
        return json.load(f)


def save(name, value):
    with open(os.path.join(DATA, name), "w", encoding="utf-8") as f:
        json.dump(value, f, indent=1, ensure_ascii=False)


def append(name, entry):
    """Keeps what the app sent: one more entry of the data folder's list NAME."""
    entries = load(name, [])
    entries.append(entry)
    save(name, entries)
    return entry


def resources():
    return load("articles.json", [])


def poll_votes(poll_id):
    """The counts polls.json keeps for a poll, by answer id (none where it doesn't hold that poll)."""
    return {a.get("id"): a.get("votes") for p in load("polls.json", []) if p.get("id") == poll_id for a in p.get("votes", [])}


def public(r):
    """A resource as the API gives it: without the stand-in's own filing fields; a poll's counts are those of
    polls.json where it holds that poll."""
    votes = poll_votes(r.get("id"))
    if votes and r.get("answers"):
        r = dict(r, answers=[dict(a, voteCount=votes.get(a.get("id"), a.get("voteCount"))) for a in r["answers"]])
    return {k: v for k, v in r.items() if k not in ("sections", "views", "text")}


def card(c):
    """A story card as the API gives it: a quiz's counts are those of polls.json where it holds that poll."""
    quiz = c.get("qcm_datas") or {}
    votes = poll_votes(quiz.get("id"))
    if votes and quiz.get("answers"):
        c = dict(c, qcm_datas=dict(quiz, answers=[dict(a, votes=votes.get(a.get("id"), a.get("votes"))) for a in quiz["answers"]]))
    return c


def words_match(r, query):
    text = " ".join(str(r.get(k) or "") for k in ("headline", "standfirst", "text")).lower()
    return all(w in text for w in query.lower().split())


def page(items, v, default_limit=20):
    limit = int(v.get("limit") or default_limit)
    offset = int(v.get("offset") or 0)
    if "page" in v and "offset" not in v:
        offset = (int(v["page"]) - 1) * limit
    return items[offset:offset + limit]


def in_section(r, url):
    return url in (r.get("sections") or []) or (r.get("mainSection") or {}).get("url") == url


def section_answer(url):
    section = next((s for s in load("sections.json", []) if s.get("url") == url), None)
    if section is None:
        return None
    items = [public(r) for r in resources() if in_section(r, url)]
    answer = dict(section)
    answer["ranking"] = {"elements": [{"__typename": "RankedResource", "resource": r,
                                       "image": (r.get("mainMedia") or {}).get("image")} for r in items]}
    answer["ranking"]["elements"] += [ranked(e) for e in load("rankings.json", {}).get(url, [])]
    return answer


def ranked(e):
    """A ranking element of rankings.json (blocks, ad slots, widgets) placed after the section's resources; a
    resource given by its id stands for that resource of articles.json."""
    if "resource" in e:
        e = dict(e, resource=public(find({"id": e["resource"]}) or {} if isinstance(e["resource"], str) else e["resource"]))
    return dict(e, profiles=[ranked(p) for p in e["profiles"]]) if "profiles" in e else e


def find(v):
    for r in resources():
        if ("id" in v and r.get("id") == v["id"]) or ("url" in v and r.get("url") == v["url"]):
            return r
    return None


def podcasts():
    return load("podcasts.json", {"shows": [], "episodes": []})


def episode(e):
    shows = {s["slug"]: s for s in podcasts()["shows"]}
    out = {k: v for k, v in e.items() if k not in ("showSlug", "assetUrl")}
    out["show"] = shows.get(e.get("showSlug"))
    return out


def graphql(op, v):
    res = resources()
    if op == "section":
        return {"section": section_answer(v.get("url"))}
    if op == "topic":
        topic = section_answer(v.get("url"))
        if topic is not None:
            topic.setdefault("subhead", topic.get("name"))
        return {"topic": topic}
    if op == "sectionsWithResourcesContent":
        return {"sections": [{"id": s["id"], "resourcesContent": [public(r) for r in res if in_section(r, s["url"])]}
                             for s in load("sections.json", []) if s.get("id") in (v.get("ids") or [])]}
    if op == "tagResources":
        tag = (v.get("tag") or "").lower()
        items = [public(r) for r in res if tag in [t.get("name", "").lower() for t in r.get("mainTags") or []]]
        return {"tagResources": {"resourcesContent": page(items, v, 30)}}
    if op == "search":
        items = [r for r in res if words_match(r, v.get("query") or "")]
        if v.get("resourcesType"):
            kinds = {t.lower() for t in v["resourcesType"]}
            items = [r for r in items if r.get("__typename", "").lower() in kinds]
        if v.get("sections"):
            items = [r for r in items if any(in_section(r, s) or s in (r.get("sections") or []) for s in v["sections"])]
        if v.get("publishedAfter"):
            items = [r for r in items if (r.get("publishedAt") or "") >= v["publishedAfter"]]
        return {"search": {"elements": [public(r) for r in page(items, v, 30)]}}
    if op == "newsFlashes":
        slug = v.get("slug") or v.get("section")
        items = [public(r) for r in res if r.get("__typename") == "NewsFlash" and (not slug or slug in (r.get("sections") or []))]
        return {"newsFlashes": {"resourcesContent": page(items, v)}}
    if op == "mostPopular":
        items = sorted(res, key=lambda r: -int(r.get("views") or 0))
        if v.get("domains"):
            items = [r for r in items if r.get("domain") in v["domains"]]
        return {"mostPopular": {"resourcesContent": [public(r) for r in page(items, v)]}}
    if op == "journalistResources":
        author = next((a for a in load("authors.json", []) if a.get("id") == v.get("id")), None)
        if author is None:
            return {"accountQueries": {"journalistById": None}}
        items = [public(r) for r in res if v.get("id") in [a.get("id") for a in r.get("authors") or []]]
        return {"accountQueries": {"journalistById": dict(author, associatedResourcesContent={"elements": page(items, v)})}}
    if op == "chefRecipes":
        items = [public(r) for r in res if (r.get("recipeChef") or {}).get("slug") == v.get("slug")]
        return {"recipeChefBySlug": {"recipes": {"elements": page(items, v)}}}
    if op == "keywordAssociatedResources":
        kw = next((k for k in load("keywords.json", []) if k.get("url") == v.get("url")), None)
        if kw is None:
            return {"keyword": None}
        items = [public(r) for r in res if kw.get("id") in [t.get("id") for t in r.get("mainTags") or []]]
        return {"keyword": dict(kw, associatedResourcesContent={"elements": page(items, v)})}
    if op in ("searchKeywords", "mostPopularKeywords", "resourceRelatedKeywords"):
        kws = [k for k in load("keywords.json", []) if words_match({"headline": k.get("name")}, v.get("query") or "")]
        return {op: {"elements": [{"keyword": k} for k in kws]} if op == "mostPopularKeywords" else kws}
    if op in ("resourceById", "resourceByUrl", "liveWithPosts"):
        r = find(v)
        return {"resource": public(r) if r else None}
    if op == "getLivePosts":
        r = next((r for r in res if r.get("externalId") == v.get("externalId")), None)
        posts = [p for p in (r or {}).get("posts", []) if int(p.get("version") or 0) > int(v.get("version") or 0)]
        version = max([int(p.get("version") or 0) for p in (r or {}).get("posts", [])] or [0])
        return {"getPosts": {"posts": posts, "version": version, "status": (r or {}).get("status")}}
    if op == "resourceInfo":
        r = find(v) or next((dict(s, __typename="Section") for s in load("sections.json", []) if s.get("url") == v.get("url")), None)
        return {"resourceInfo": {"__typename": r.get("__typename"), "modifiedAt": r.get("modifiedAt"),
                                 "provider": r.get("provider")} if r else None}
    if op == "journalistsInfosFromEidosIds":
        authors = {a.get("legacyId"): a for a in load("authors.json", [])}
        return {"journalistsInfosFromEidosIds": {i: {"id": authors[i]["id"], "signature": authors[i].get("signature")}
                                                 for i in v.get("ids") or [] if i in authors}}
    if op == "allNewsletters":
        return {"allNewsletters": {"newsletters": load("newsletters.json", [])}}
    if op == "podcastShows":
        return {"audioQueries": {"shows": {"elements": page(podcasts()["shows"], v, 200)}}}
    if op == "podcastEpisodes":
        eps = sorted(podcasts()["episodes"], key=lambda e: e.get("publishedAt") or "", reverse=True)
        return {"audioQueries": {"lastEpisodes": {"elements": [episode(e) for e in page(eps, v, 3)]}}}
    if op == "podcastEpisodesByShowSlug":
        eps = [e for e in podcasts()["episodes"] if e.get("showSlug") == v.get("slug")]
        return {"audioQueries": {"episodesByShowSlug": {"elements": [episode(e) for e in page(eps, v)]}}}
    if op == "podcastEpisodeAssets":
        e = next((e for e in podcasts()["episodes"] if e.get("slug") == v.get("slug")), None)
        return {"audioQueries": {"episodeAssetsBySlug": [{"url": e.get("assetUrl")}] if e else []}}
    if op == "podcastEpisodeBySlug":
        e = next((e for e in podcasts()["episodes"] if e.get("slug") == v.get("slug")), None)
        return {"audioQueries": {"episodeBySlug": episode(e) if e else None}}
    if op == "podcastShowBySlug":
        s = next((s for s in podcasts()["shows"] if s.get("slug") == v.get("slug")), None)
        return {"audioQueries": {"showBySlug": s}}
    if op in ("commentsWithCommentCount", "commentReplies"):
        comments = [c for c in load("comments.json", []) if c.get("parent") == v.get("id")]
        return {op: {"commentCount": len(comments), "comments": page(comments, v, 10)}}
    if op in ("Sport_teamSportMatchLight", "Sport_tennisMatch"):
        match = next((m for m in load("matches.json", []) if str(m.get("id")) == str(v.get("matchId"))
                      and (not v.get("teamSportType") or (m.get("teamSportType") or "").upper() == v["teamSportType"])), None)
        return {"sportQueries": {"tennisMatch" if op == "Sport_tennisMatch" else "teamSportMatch": match}}
    return None


def mutation(body):
    """A GraphQL mutation (POST graphql): its effect kept in the data folder, its answer read back from it."""
    query, v = body.get("query") or "", body.get("variables") or {}
    if "addVoteForPoll" in query:
        polls = load("polls.json", [])
        poll = next((p for p in polls if p.get("id") == v.get("id")), None)
        choice = (v.get("addVoteForPollInput") or {}).get("choice")
        answer = next((a for a in (poll or {}).get("votes", []) if a.get("id") == choice), None)
        if answer is None:
            return None
        answer["votes"] = int(answer.get("votes") or 0) + 1
        save("polls.json", polls)
        return {"addVoteForPoll": {"id": poll["id"]}}
    if "addVoteForRecipe" in query:
        vote = v.get("addVoteForRecipeInput") or {}
        append("recipe-votes.json", {"id": vote.get("id"), "rating": vote.get("rating")})
        count = len([r for r in load("recipe-votes.json", []) if r.get("id") == vote.get("id")])
        return {"addVoteForRecipe": {"voteCount": count}}
    if "reportComment" in query:
        if not any(c.get("id") == v.get("id") for c in load("comments.json", [])):
            return None
        append("comment-reports.json", {"id": v.get("id")})
        return {"reportComment": {"id": v.get("id")}}
    return None


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def send(self, code, body, kind="application/json"):
        # "{server}" in the data stands for this server's own base, e.g. in image URLs.
        base = "http://%s:%d" % self.server.server_address
        data = body if isinstance(body, bytes) else json.dumps(body).replace("{server}", base).encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def form(self):
        length = int(self.headers.get("Content-Length") or 0)
        raw = self.rfile.read(length) if length else b""
        if self.headers.get("Content-Encoding") == "gzip":
            raw = gzip.decompress(raw)
        raw = raw.decode("utf-8")
        if "json" in (self.headers.get("Content-Type") or ""):
            try:
                return json.loads(raw or "{}")
            except ValueError:
                return {}
        return {k: v[0] for k, v in urllib.parse.parse_qs(raw).items()}

    def user_of(self):
        token = (self.headers.get("Authorization") or "").replace("Bearer ", "")
        mail = TOKENS.get(token)
        return next((a for a in load("accounts.json", []) if a["mail"] == mail), None)

    def tokens(self, mail):
        token, refresh = secrets.token_hex(16), secrets.token_hex(16)
        TOKENS[token] = mail
        REFRESH[refresh] = mail
        return {"token": token, "refreshToken": refresh, "expirationTimestamp": int(time.time() * 1000) + 3600000}

    def do_GET(self):
        url = urllib.parse.urlparse(self.path)
        q = {k: v if len(v) > 1 else v[0] for k, v in urllib.parse.parse_qs(url.query).items()}
        path = url.path
        if path.endswith("/graphql"):
            op = re.sub(r"^[A-Za-z]+_(.*)_persistent_.*$", r"\1", q.get("id", ""))
            try:
                variables = json.loads(q.get("variables") or "{}")
            except ValueError:
                return self.send(400, {"errors": [{"message": "variables are not JSON"}]})
            data = graphql(op, variables)
            return self.send(200, {"data": data}) if data is not None else self.send(404, {"errors": [{"message": op}]})
        m = re.search(r"/sondage/([^/]+)/votes$", path)
        if m:
            poll = next((p for p in load("polls.json", []) if p.get("id") == m.group(1)), None)
            return self.send(200, {"sondage": poll}) if poll else self.send(404, {})
        if path.endswith("/check-mobile-ip"):
            ip = self.client_address[0]
            partner = next((p for p in load("partners.json", []) if ip in p.get("ips", [])), None)
            return self.send(200, {"access": partner is not None,
                                   "partner": {"name": partner["name"], "location": partner.get("location")} if partner else None})
        m = re.search(r"/horoscope/([^/]+)/([^/]+)$", path)
        if m:
            h = load("horoscopes.json", {}).get(m.group(1), {}).get(m.group(2))
            if h and "timestamp" not in h:
                # The horoscope of the day: the data's text, dated this day (its start, UTC, in seconds).
                h["timestamp"] = int(time.time()) // 86400 * 86400
            return self.send(200, h) if h else self.send(404, {})
        m = re.search(r"/cards/(\d+)\.json$", path)
        if m:
            return self.send(200, [card(c) for c in load("cards.json", []) if str(c.get("gazetteId")) == m.group(1)])
        if path.endswith("/tags.json"):
            return self.send(200, load("tags.json", []))
        if path.endswith("/live.json"):
            return self.send(200, load("stories.json", []))
        if path.endswith("/users/me") or path.endswith("/newsletters"):
            a = self.user_of()
            if not a:
                return self.send(401, {})
            if path.endswith("/newsletters"):
                return self.send(200, a.get("newsletters", []))
            return self.send(200, {"user": a["user"], "offers": a.get("offers", []), "roles": a.get("roles", [])})
        if path.endswith("/configuration-graphql.json"):
            return self.send(200, load("categories.json", {}))
        if re.search(r"/redcarpet/[^/]+/campaigns\.json$", path):
            return self.send(200, load("campaigns.json", []))
        if path.endswith("/configuration.json"):
            # The older configuration: the same sections, under "categories" with the older names.
            conf = load("categories.json", {})
            categories = [{"id": s.get("id"), "name": s.get("name"), "url": s.get("url"), "visible": s.get("isVisible"),
                           "pos": s.get("position"), "rankingType": s.get("rankingType"),
                           "rankid": urllib.parse.urlsplit(s.get("url") or "").path, "pubid": urllib.parse.urlsplit(s.get("url") or "").netloc}
                          for s in conf.get("sections", [])]
            return self.send(200, {"categories": categories, "policyKeys": conf.get("policyKeys")})
        if path.endswith("/section/"):
            # The older section blocks: one list block of the section's articles in the older article shape; the
            # section by its URL, its id, or its path and publisher (the older configuration's rankid and pubid).
            url_ = q.get("path") or ""
            section = next((s for s in load("sections.json", []) if url_ in (s.get("url"), s.get("id"))
                            or urllib.parse.urlsplit(s.get("url") or "")[1:3] == (q.get("publisher"), url_)), None)
            if section is None:
                return self.send(404, {"error": url_})
            feed = [{"remoteId": r.get("id"), "url": r.get("url"), "published": r.get("publishedAt"), "type": "ART",
                     "default": {"title": r.get("headline"), "snippet": r.get("standfirst"),
                                 "image": ((r.get("mainMedia") or {}).get("image") or {}).get("url")}}
                    for r in resources() if in_section(r, section["url"])]
            return self.send(200, {"page": {"url": section["url"], "rankings": {"News": {"blocs": [
                {"type": "Liste", "profil": "liste", "remoteId": section["id"], "titre": section.get("name"), "feed": feed}]}}}})
        m = re.search(r"/images/([^/]+)/compteur\.php$", path)
        if m:
            # The audience counter's hit: kept, answered with the hit count of that page.
            append("audience-hits.json", dict(q, account=m.group(1), referer=self.headers.get("Referer")))
            return self.send(200, {"hits": len([h for h in load("audience-hits.json", []) if h.get("ParaPage") == q.get("ParaPage")])})
        m = re.match(r".*/media/ext/[^/]*/[^/]+/(.+)$", path)
        if m:
            # The image resizer: the original image at its path (no resizing here).
            path = "/" + m.group(1)
        # Plain files (images, ad and splash assets): DATA/files/<path>.
        local = os.path.normpath(os.path.join(DATA, "files", path.lstrip("/")))
        if local.startswith(os.path.join(DATA, "files")) and os.path.isfile(local):
            with open(local, "rb") as f:
                return self.send(200, f.read(), "application/octet-stream")
        self.send(404, {"error": path})

    def do_POST(self):
        path = urllib.parse.urlparse(self.path).path
        body = self.form()
        accounts = load("accounts.json", [])
        if path.endswith("/token/login"):
            a = next((a for a in accounts if a["mail"] == body.get("username")
                      and a["password"] == body.get("password")), None)
            return self.send(200, self.tokens(a["mail"])) if a else self.send(401, {"error": "invalid_grant"})
        if path.endswith("/token/refresh"):
            mail = REFRESH.pop(body.get("refresh_token"), None)
            return self.send(200, self.tokens(mail)) if mail else self.send(401, {"error": "invalid_grant"})
        if path.endswith("/token/client"):
            return self.send(200, self.tokens(None))
        if path.endswith("/users"):
            if any(a["mail"] == body.get("email") for a in accounts):
                return self.send(409, {"errors": {"email": ["already used"]}})
            user = {"id": secrets.token_hex(8), "email": body.get("email"), "username": body.get("username")}
            accounts.append({"mail": body.get("email"), "password": body.get("password"), "user": user})
            with open(os.path.join(DATA, "accounts.json"), "w", encoding="utf-8") as f:
                json.dump(accounts, f, indent=1)
            return self.send(201, user)
        if path.endswith("/purchases"):
            a = self.user_of()
            if not a:
                return self.send(401, {})
            # The purchase token is kept with the account; it grants nothing by itself.
            for account in accounts:
                if account["mail"] == a["mail"]:
                    account.setdefault("purchases", []).append(body)
            save("accounts.json", accounts)
            return self.send(200, {"user": a["user"]})
        if path.endswith("/push/register") or path.endswith("/push/opened"):
            entry = append("push.json", dict(body, call=path.rsplit("/", 1)[1]))
            return self.send(200, {"status": "ok", "count": len(load("push.json", [])), "call": entry["call"]})
        if path.endswith("/users/addComment"):
            if not body.get("text"):
                return self.send(400, {"status": "empty"})
            # Stored as the comments answer gives them, by the signed-in account (its token comes as "pass").
            a = next((a for a in accounts if a["mail"] == TOKENS.get(body.get("pass"))), None)
            if not a:
                return self.send(401, {"status": "unauthorized"})
            comments = load("comments.json", [])
            comment = {"id": secrets.token_hex(4), "parent": body.get("comment_id") or body.get("remote_id"),
                       "text": body.get("text"), "createdAt": time.strftime("%Y-%m-%dT%H:%M:%S+00:00", time.gmtime()),
                       "author": {"__typename": "User", "username": a["user"].get("username"), "id": a["user"].get("id"),
                                  "isPremium": bool(a["user"].get("is_premium"))}, "repliesCount": 0}
            for c in comments:
                if c.get("id") == comment["parent"]:
                    c["repliesCount"] = int(c.get("repliesCount") or 0) + 1
            comments.append(comment)
            with open(os.path.join(DATA, "comments.json"), "w", encoding="utf-8") as f:
                json.dump(comments, f, indent=1, ensure_ascii=False)
            return self.send(200, {"status": "ok", "id": comment["id"]})
        if path.endswith("/users/reportMistake"):
            append("mistakes.json", body)
            return self.send(200, {"status": "ok"})
        if path.endswith("/users/alertComment"):
            if not any(c.get("id") == body.get("cid") for c in load("comments.json", [])):
                return self.send(404, {"status": "unknown"})
            append("comment-alerts.json", {"id": body.get("cid")})
            return self.send(200, {"status": "ok"})
        if path.endswith("/graphql"):
            data = mutation(body)
            return self.send(200, {"data": data}) if data is not None else self.send(404, {"errors": [{"message": "unknown"}]})
        m = re.search(r"/v1/(projects/[^/]+/installations)$", path)
        if m:
            # Firebase Installations: registers the app's installation id, kept in installations.json.
            append("installations.json", {"fid": body.get("fid"), "appId": body.get("appId")})
            return self.send(200, {"name": "%s/%s" % (m.group(1), body.get("fid")), "fid": body.get("fid"),
                                   "refreshToken": secrets.token_hex(16),
                                   "authToken": {"token": secrets.token_hex(16), "expiresIn": "604800s"}})
        if path.endswith(":fetch"):
            # Remote Config: the data folder's template.
            config = load("remote_config.json", {})
            return self.send(200, {"state": "UPDATE", "templateVersion": str(config.get("templateVersion", 0)),
                                   "entries": config.get("entries", {})})
        if path.endswith(":streamFetchInvalidations"):
            return self.stream_template_versions()
        self.send(404, {"error": path})

    def stream_template_versions(self):
        """Remote Config's real-time stream: the template's version now, then each new one, while the app listens."""
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.send_header("Connection", "close")
        self.end_headers()
        sent = None
        # The app has nothing more to send: the socket turns readable only when it closes the stream.
        while not select.select([self.connection], [], [], 0.5)[0]:
            version = load("remote_config.json", {}).get("templateVersion", 0)
            if version != sent:
                self.wfile.write(b'{"latestTemplateVersionNumber": %d}\n' % version)
                self.wfile.flush()
                sent = version

    def do_PUT(self):
        body = self.form()
        if self.path.endswith("/newsletters"):
            a = self.user_of()
            if not a:
                return self.send(401, {})
            accounts = load("accounts.json", [])
            account = next(x for x in accounts if x["mail"] == a["mail"])
            ids = [i for i in account.get("newsletters", []) if i != (body.get("newsletter") or {}).get("id")]
            account["newsletters"] = ids + ([body["newsletter"]["id"]] if body.get("enabled") else [])
            save("accounts.json", accounts)
            return self.send(200, account["newsletters"])
        self.send(404, {})


if __name__ == "__main__":
    DATA = os.path.abspath(sys.argv[1])
    port = int(sys.argv[2]) if len(sys.argv) > 2 else 8080
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("serving %s on http://127.0.0.1:%d/" % (DATA, server.server_address[1]), flush=True)
    server.serve_forever()
