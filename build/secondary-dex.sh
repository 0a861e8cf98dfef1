#!/usr/bin/env bash
# Turns the clone-side classes (002_secondary, the remote-service interface and the stand-ins they load)
# into one dex with D8, kept as the app's asset secondary.dex (added to the resource apk) for the clone engine to add to each clone.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}; M2=$2
R8=$T/tools/r8-8.5.35.jar
LIB=$M2/org/robolectric/android-all/15-robolectric-14663667-2/android-all-15-robolectric-14663667-2.jar
rm -rf $T/dex && mkdir -p $T/dex/assets
(cd $T/classes && jar cf ../dex/secondary.jar id/pelteto/clone/app/classes/secondary \
  id/pelteto/clone/app/service id/pelteto/clone/app/remote/IRemoteService*.class andhook com/google/firebase/appindexing)
java -cp $R8 com.android.tools.r8.D8 --release --min-api 16 --lib $LIB --lib "$(dirname "$(dirname "$(readlink -f "$(command -v java)")")")" --classpath $T/classes \
  --output $T/dex $T/dex/secondary.jar
mv $T/dex/classes.dex $T/dex/assets/secondary.dex
(cd $T/dex && aapt remove ../resources.ap_ assets/secondary.dex >/dev/null 2>&1 || true; aapt add ../resources.ap_ assets/secondary.dex >/dev/null)
