#!/usr/bin/env bash
# Builds the encrypted products databases (src/main/assets/databases/<FileName>) from products.sql and the country's own
# lines (countries/<Country>.sql), one per country of countries.txt, in the app's data file format (see CommonDatabase):
# AES/CBC/PKCS5, key = language + country code + generation date (yyyyMMdd, UTC) + schema number (4 digits),
# IV = DataType repeated to 16 bytes.
# Needs python3 and openssl. Run it after changing the SQL files or countries.txt, and commit the assets.
set -euo pipefail
cd "$(dirname "$0")"
python3 - <<'PY'
import json, sqlite3, os, subprocess, datetime, tempfile
assets = '../assets/databases'
tmp = tempfile.mkdtemp()
for c in json.load(open(os.path.join(assets, 'countries.txt'), encoding='utf-8'))['Countries']:
    db = os.path.join(tmp, c['Language'] + '_' + c['Country'] + '.sqlite')
    con = sqlite3.connect(db)
    con.executescript(open('products.sql', encoding='utf-8').read())
    con.executescript(open(os.path.join('countries', c['Country'] + '.sql'), encoding='utf-8').read())
    con.commit(); con.close()
    for d in c['Databases']:
        ms = int(d['GenerationDate'][d['GenerationDate'].index('(') + 1:d['GenerationDate'].index(')')])
        day = datetime.datetime.fromtimestamp(ms / 1000, datetime.timezone.utc).strftime('%Y%m%d')
        key = c['Language'] + (c['Country'] or 'NO') + day + '%04d' % int(d['SchemaNumber'])
        iv = d['DataType']
        while len(iv) < 16:
            iv += iv
        subprocess.run(['openssl', 'enc', '-aes-128-cbc', '-K', key.encode().hex(), '-iv', iv[:16].encode().hex(),
                        '-in', db, '-out', os.path.join(assets, d['FileName'])], check=True)
PY

# The category-id migration database (databases/Migration.sqlite, not encrypted) from migration.sql.
rm -f ../assets/databases/Migration.sqlite
python3 -c "import sqlite3; con = sqlite3.connect('../assets/databases/Migration.sqlite');
con.executescript(open('migration.sql', encoding='utf-8').read()); con.commit(); con.close()"
