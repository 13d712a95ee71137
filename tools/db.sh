#!/usr/bin/env bash
# Starts MariaDB when it isn't running (prints "started" then), and makes database obs_app afresh
# from src/main/sql with the user the gateway stand-in connects as (settings.xml: db_user).
set -euo pipefail
here=$(cd "$(dirname "$0")/.." && pwd)
if ! mariadb-admin ping >/dev/null 2>&1; then
  service mariadb start >/dev/null 2>&1 || (mysqld_safe >/dev/null 2>&1 &)
  for _ in $(seq 60); do mariadb-admin ping >/dev/null 2>&1 && break; sleep 1; done
  echo started
fi
mariadb <<SQL
DROP DATABASE IF EXISTS obs_app;
CREATE DATABASE obs_app CHARACTER SET utf8mb4 COLLATE utf8mb4_unicode_ci;
CREATE USER IF NOT EXISTS 'obs'@'localhost' IDENTIFIED BY 'obs';
CREATE USER IF NOT EXISTS 'obs'@'127.0.0.1' IDENTIFIED BY 'obs';
GRANT ALL ON obs_app.* TO 'obs'@'localhost';
GRANT ALL ON obs_app.* TO 'obs'@'127.0.0.1';
SQL
for f in "$here"/src/main/sql/schema.sql "$here"/src/main/sql/data.sql; do
  [ -f "$f" ] && mariadb obs_app < "$f"
done
