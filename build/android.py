#!/usr/bin/env python3
"""Build step for the Android parts that Maven has no plug-in for (stdlib only).

Unpacks the AAR dependencies (classes into the class folders), links all resources with Debian's aapt2 keeping
every id of the committed R.java, writes the libraries' R classes and Robolectric's test_config.properties.
Usage: android.py <basedir> <build dir>
"""
import os, re, shutil, subprocess, sys, zipfile

base, out = sys.argv[1], sys.argv[2]
APP = 'tr.syvevex.uskudar.mobilvatandas'
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
manifest = os.path.join(base, 'src/main/AndroidManifest.xml')
work = os.path.join(out, 'android')
flat = os.path.join(work, 'flat')
gen = os.path.join(out, 'generated-sources/r')
for d in (flat, gen):
    shutil.rmtree(d, ignore_errors=True)
    os.makedirs(d)


def run(*cmd):
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode:
        sys.exit('%s\n%s%s' % (' '.join(cmd[:3]), r.stdout, r.stderr))


def unpack(aar_dir, classes):
    """Unzips each AAR; its classes.jar and libs/*.jar go into the class folder. Returns the unzipped folders."""
    libs = []
    if not os.path.isdir(aar_dir):
        return libs
    for name in sorted(os.listdir(aar_dir)):
        if not name.endswith('.aar'):
            continue
        dest = os.path.join(work, 'aar', name[:-4])
        if not os.path.isdir(dest):
            with zipfile.ZipFile(os.path.join(aar_dir, name)) as z:
                z.extractall(dest)
        jars = [os.path.join(dest, 'classes.jar')]
        if os.path.isdir(os.path.join(dest, 'libs')):
            jars += [os.path.join(dest, 'libs', j) for j in os.listdir(os.path.join(dest, 'libs')) if j.endswith('.jar')]
        for jar in jars:
            if os.path.isfile(jar):
                with zipfile.ZipFile(jar) as z:
                    z.extractall(classes, [m for m in z.namelist() if not m.startswith('META-INF/') or m.endswith('.kotlin_module')])
        libs.append(dest)
    return libs


libs = unpack(os.path.join(out, 'aars/main'), os.path.join(out, 'classes'))
unpack(os.path.join(out, 'aars/test'), os.path.join(out, 'test-classes'))

# android:lStar (API 31) is used by androidx.core but missing from Debian's Android 10 framework resources.
stub = os.path.join(work, 'lstar')
os.makedirs(os.path.join(stub, 'res/values'), exist_ok=True)
with open(os.path.join(stub, 'AndroidManifest.xml'), 'w') as f:
    f.write('<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n')
with open(os.path.join(stub, 'res/values/public.xml'), 'w') as f:
    f.write('<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>\n')
run('aapt', 'package', '-f', '-x', '-M', os.path.join(stub, 'AndroidManifest.xml'), '-S', os.path.join(stub, 'res'),
    '-I', FRAMEWORK, '-F', os.path.join(work, 'lstar.apk'))

zips = []
for lib in libs:
    if os.path.isdir(os.path.join(lib, 'res')) and os.listdir(os.path.join(lib, 'res')):
        z = os.path.join(flat, os.path.basename(lib) + '.zip')
        run('aapt2', 'compile', '--dir', os.path.join(lib, 'res'), '-o', z)
        zips.append(z)
app_res = os.path.join(base, 'src/main/res')
app_zip = os.path.join(flat, 'app.zip')
if os.path.isdir(app_res):
    run('aapt2', 'compile', '--dir', app_res, '-o', app_zip)
    zips.append(app_zip)

# Stable ids: every entry of the committed R.java (style names take their dots again).
r_java = open(os.path.join(base, 'src/main/java', APP.replace('.', '/'), 'R.java')).read()
stable = os.path.join(work, 'stable-ids.txt')
with open(stable, 'w') as f:
    for kind, body in re.findall(r'public static final class (\w+) \{(.*?)\n  \}', r_java, re.S):
        if kind == 'styleable':
            continue
        for name, value in re.findall(r'public static int (\w+) = (0x[0-9a-f]+);', body):
            if kind == 'style':
                name = name.replace('_', '.')
            f.write('%s:%s/%s = %s\n' % (APP, kind, name, value))

symbols = os.path.join(work, 'R.txt')
link = ['aapt2', 'link', '-o', os.path.join(work, 'resources.ap_'), '--manifest', manifest, '-I', FRAMEWORK,
        '-I', os.path.join(work, 'lstar.apk'), '--auto-add-overlay', '--stable-ids', stable,
        '--java', os.path.join(work, 'java'), '--output-text-symbols', symbols]
link.append(zips[0])
for z in zips[1:]:
    link += ['-R', z]
run(*link)

# The libraries' R classes, with the final ids of the link.
final = {}
for line in open(symbols):
    t, kind, name, value = line.rstrip('\n').split(' ', 3)
    final[(kind, name)] = value
packages = {}
for lib in libs:
    r_txt = os.path.join(lib, 'R.txt')
    if not os.path.isfile(r_txt):
        continue
    package = re.search(r'package="([^"]+)"', open(os.path.join(lib, 'AndroidManifest.xml')).read()).group(1)
    classes = packages.setdefault(package, {})
    for line in open(r_txt):
        t, kind, name, value = line.rstrip('\n').split(' ', 3)
        value = final.get((kind, name), '{ }' if t == 'int[]' else '0')
        classes.setdefault(kind, {})[name] = '    public static %s %s = %s;\n' % (t, name, value)
for package, classes in packages.items():
    path = os.path.join(gen, package.replace('.', '/'), 'R.java')
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'w') as f:
        f.write('package %s;\n\npublic final class R {\n' % package)
        for kind, fields in classes.items():
            f.write('  public static final class %s {\n%s  }\n' % (kind, ''.join(fields.values())))
        f.write('}\n')

config = os.path.join(out, 'test-classes/com/android/tools/test_config.properties')
os.makedirs(os.path.dirname(config), exist_ok=True)
with open(config, 'w') as f:
    f.write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n'
            % (os.path.abspath(manifest), os.path.abspath(os.path.join(work, 'resources.ap_')), APP))
