#!/usr/bin/env bash
# PostgreSQL for the scheduled run: installs and starts this machine's server, creates the role and
# database glue when they are missing, and loads the schema. Safe to run again.
set -e
cd "$(dirname "$0")"
if ! command -v pg_lsclusters >/dev/null || [ -z "$(pg_lsclusters -h)" ]; then
	apt-get update && DEBIAN_FRONTEND=noninteractive apt-get install -y postgresql
fi
pg_lsclusters -h | while read version cluster port status rest; do
	[ "$status" = online ] || pg_ctlcluster "$version" "$cluster" start
done
sql() { runuser -u postgres -- psql -tAc "$1"; }
[ "$(sql "select 1 from pg_roles where rolname = 'glue'")" = 1 ] || sql "create role glue login password 'glue'"
[ "$(sql "select 1 from pg_database where datname = 'glue'")" = 1 ] || sql "create database glue owner glue"
PGPASSWORD=glue psql -q -h localhost -U glue -d glue -f schema.sql
