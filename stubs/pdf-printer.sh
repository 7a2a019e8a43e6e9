#!/usr/bin/env bash
# Stand-in for a real printer: Debian's CUPS with its PDF printer. Installs cups, cups-bsd (lpr,
# which Java's print jobs run) and printer-driver-cups-pdf where missing, starts cupsd and adds a
# default "PDF" queue; printed pages land as a PDF in the printing user's ~/PDF.
set -e
missing=""
for pkg in cups cups-bsd printer-driver-cups-pdf; do
  dpkg -s "$pkg" >/dev/null 2>&1 || missing="$missing $pkg"
done
if [ -n "$missing" ]; then
  apt-get update
  DEBIAN_FRONTEND=noninteractive apt-get install -y $missing
fi
pgrep -x cupsd >/dev/null || cupsd
for try in $(seq 1 30); do lpstat -r >/dev/null 2>&1 && break; sleep 1; done
lpadmin -p PDF -v cups-pdf:/ -E -P /usr/share/ppd/cups-pdf/CUPS-PDF_opt.ppd
lpadmin -d PDF
