#!/usr/bin/env python3
"""Run from the root of a checkout (a worktree). Regenerates R, then finds, by compiling to a fixpoint,
every file of src/main/java and stubs/ that compiles now, and rewrites the <excludes> of pom.xml so that
exactly the files that don't compile stay out. A file that is in the build now and would have to leave it is
reported as BROKEN and is NOT excluded: mend it. Usage: python3 build/bring-in.py [--dry]"""
import subprocess, re, sys, os, glob
dry = '--dry' in sys.argv
def run(cmd):
    r = subprocess.run(cmd, shell=True, capture_output=True, text=True)
    if r.returncode: print(r.stdout[-3000:], r.stderr[-3000:]); sys.exit("failed: " + cmd)
    return r.stdout
if os.path.exists('target/fixpoint-errors.log'): os.remove('target/fixpoint-errors.log')
run("mvn -q -o -B generate-sources")
run("mvn -q -o -B dependency:build-classpath -Dmdep.outputFile=target/cp.txt")
cp = open('target/cp.txt').read().strip()
pom = open('pom.xml').read()
excluded = set(re.findall(r"<exclude>([^<]+)</exclude>", pom))
roots = ['src/main/java', 'stubs']
files = {}
for root in roots:
    for f in glob.glob(root + '/**/*.java', recursive=True):
        files[f] = os.path.relpath(f, root)
rfiles = glob.glob('target/generated-sources/r/**/*.java', recursive=True)
cur = list(files)
os.makedirs('target/fixpoint', exist_ok=True)
while True:
    open('target/fixpoint.txt', 'w').write("\n".join(cur + rfiles))
    r = subprocess.run(["javac", "-nowarn", "-encoding", "UTF-8", "-source", "8", "-target", "8", "-XDshould-stop.ifError=FLOW",
                        "-Xmaxerrs", "100000", "-d", "target/fixpoint", "-cp", "target/classes:" + cp, "@target/fixpoint.txt"],
                       capture_output=True, text=True)
    bad = set(re.findall(r"^(\S+\.java):\d+: error", r.stderr, re.M))
    if not bad: break
    open('target/fixpoint-errors.log', 'a').write(r.stderr)
    cur = [s for s in cur if s not in bad]
good = set(cur)
broken = sorted(f for f in files if f not in good and files[f] not in excluded)
newin = sorted(f for f in good if files[f] in excluded)
print("compiles: %d of %d" % (len(good), len(files)))
for f in newin: print("IN      " + f)
for f in broken: print("BROKEN  " + f + "   (in the build now; see target/fixpoint-errors.log)")
keep_out = sorted(set(files[f] for f in files if f not in good) - set(files[f] for f in broken))
if not dry:
    lines = "".join("            <exclude>%s</exclude>\n" % f for f in keep_out)
    pom = re.sub(r"(<!-- files that don't compile yet: each issue shortens this list -->\n)(\s*<exclude>[^\n]*\n)*", lambda m: m.group(1) + lines, pom)
    open('pom.xml', 'w').write(pom)
    print("pom.xml: %d files stay out" % len(keep_out))
