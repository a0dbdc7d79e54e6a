#!/usr/bin/env python3
"""Build steps Maven cannot do for an Android project (run by ../build.sh before Maven):
1. fetch every AAR that pom.xml names as a system-scope "aar.*" dependency and put its
   classes.jar (with any libs/*.jar merged in) at target/aar/<group>/<artifact>-<version>.jar;
2. copy src/main/java less the files in build/excluded.txt to target/src (the sources Maven compiles);
3. run Debian's aapt over src/main/res and every AAR's res: R classes for the app, jsbridge, base,
   widget and every library package (target/generated-sources/r) and the resource package
   (target/resources.ap_) that Robolectric loads through com/android/tools/test_config.properties.
"""
import os, re, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, 'target')
M2 = os.path.expanduser('~/.m2/repository')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
OWN_PACKAGES = ['zw.jsbridge.core', 'com.hjq.base', 'com.hjq.widget', 'com.luck.picture.lib']
NS = '{http://maven.apache.org/POM/4.0.0}'
ANDROID_NS = '{http://schemas.android.com/apk/res/android}'


def aars():
    pom = ET.parse(os.path.join(ROOT, 'pom.xml')).getroot()
    for d in pom.iter(NS + 'dependency'):
        g = d.findtext(NS + 'groupId')
        if g.startswith('aar.'):
            yield g[4:], d.findtext(NS + 'artifactId'), d.findtext(NS + 'version')


def aar_file(g, a, v):
    return f"{M2}/{g.replace('.', '/')}/{a}/{v}/{a}-{v}.aar"


def fetch(missing):
    """One Maven run that downloads the missing AARs into the local repository."""
    d = os.path.join(T, 'aar-fetch')
    os.makedirs(d, exist_ok=True)
    deps = ''.join(f'<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>'
                   f'<type>aar</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId>'
                   f'</exclusion></exclusions></dependency>' for g, a, v in missing)
    with open(os.path.join(d, 'pom.xml'), 'w') as f:
        f.write('<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>'
                '<groupId>fetch</groupId><artifactId>aars</artifactId><version>0</version>'
                f'<packaging>pom</packaging><dependencies>{deps}</dependencies></project>')
    subprocess.run(['mvn', '-B', '-q', '-f', os.path.join(d, 'pom.xml'), 'dependency:resolve'], check=True)


def extract_classes(g, a, v, z):
    dst = os.path.join(T, 'aar', g, f'{a}-{v}.jar')
    os.makedirs(os.path.dirname(dst), exist_ok=True)
    jars = [n for n in z.namelist() if n == 'classes.jar' or (n.startswith('libs/') and n.endswith('.jar'))]
    seen = set()
    with zipfile.ZipFile(dst + '.tmp', 'w', zipfile.ZIP_DEFLATED) as out:
        for n in jars:
            with zipfile.ZipFile(z.open(n)) as inner:
                for e in inner.infolist():
                    if e.filename not in seen:
                        seen.add(e.filename)
                        out.writestr(e, inner.read(e))
    os.replace(dst + '.tmp', dst)


# aapt (version 1) does not know some constructs of newer library resources: rewrite just those.
def sanitize(text, macros):
    for _ in range(3):
        text = re.sub(r'@macro/([\w.]+)', lambda m: macros.get(m.group(1), m.group(0)), text)
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<macro [^>]*>.*?</macro>|<macro [^>]*/>', '', text, flags=re.S)
    text = re.sub(r'\s*<item name="android:lStar">[^<]*</item>', '', text)
    text = re.sub(r'\s+android:lStar="[^"]*"', '', text)
    text = re.sub(r'\s*<attr name="android:lStar"\s*/>', '', text)
    text = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"/>', r'<attr name="\1"/>', text)
    text = re.sub(r'"@id/', '"@+id/', text)
    text = re.sub(r'<dimen name="([^"]+)">(\d+%)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
    return text


def extract_res(g, a, z):
    names = z.namelist()
    # the framework that aapt links against is API 29: leave out what only newer versions use
    res = [n for n in names if n.startswith('res/') and not n.endswith('/')
           and not any(int(q) > 29 for q in re.findall(r'-v(\d+)', n.split('/')[1]))]
    pkg = None
    if 'AndroidManifest.xml' in names:
        m = re.search(rb'package="([^"]+)"', z.read('AndroidManifest.xml'))
        pkg = m.group(1).decode() if m else None
    if not res:
        return None, pkg
    d = os.path.join(T, 'aar-res', f'{g}_{a}')
    macros = {}
    for n in res:
        if n.endswith('.xml'):
            for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', z.read(n).decode('utf-8')):
                macros[m.group(1)] = m.group(2).strip()
    for n in res:
        p = os.path.join(d, n[4:])
        os.makedirs(os.path.dirname(p), exist_ok=True)
        data = z.read(n)
        if n.endswith('.xml'):
            data = sanitize(data.decode('utf-8'), macros).encode('utf-8')
        with open(p, 'wb') as f:
            f.write(data)
    return d, pkg


def libraries():
    listed = list(aars())
    missing = [x for x in listed if not os.path.exists(aar_file(*x))]
    if missing:
        fetch(missing)
    res_dirs, packages = [], []
    stamp = os.path.join(T, 'aar-res.list')
    if os.path.exists(stamp) and os.path.getmtime(stamp) > os.path.getmtime(os.path.join(ROOT, 'pom.xml')):
        lines = open(stamp).read().split('\n')
        return [l[4:] for l in lines if l.startswith('res ')], [l[4:] for l in lines if l.startswith('pkg ')]
    shutil.rmtree(os.path.join(T, 'aar-res'), ignore_errors=True)
    for g, a, v in listed:
        with zipfile.ZipFile(aar_file(g, a, v)) as z:
            extract_classes(g, a, v, z)
            d, pkg = extract_res(g, a, z)
        if d:
            res_dirs.append(d)
        if pkg and pkg not in packages:
            packages.append(pkg)
    with open(stamp, 'w') as f:
        f.write('\n'.join(['res ' + d for d in res_dirs] + ['pkg ' + p for p in packages]))
    return res_dirs, packages


def sources():
    src, dst = os.path.join(ROOT, 'src/main/java'), os.path.join(T, 'src')
    excluded = set()
    for line in open(os.environ.get('EXCLUDED') or os.path.join(ROOT, 'build/excluded.txt'), encoding='utf-8'):
        line = line.split('#')[0].strip()
        if line:
            excluded.add(line)
    shutil.rmtree(dst, ignore_errors=True)
    for base, _, files in os.walk(src):
        for f in files:
            rel = os.path.relpath(os.path.join(base, f), src)
            if rel in excluded or os.path.dirname(rel) + '/' in excluded:
                continue
            os.makedirs(os.path.join(dst, os.path.dirname(rel)), exist_ok=True)
            shutil.copy2(os.path.join(src, rel), os.path.join(dst, rel))


def resources(res_dirs, packages):
    gen = os.path.join(T, 'generated-sources/r')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    apk = os.path.join(T, 'resources.ap_')
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', os.path.join(ROOT, 'src/main/AndroidManifest.xml'), '-I', FRAMEWORK,
           '-S', os.path.join(ROOT, 'src/main/res')]
    for d in res_dirs:
        cmd += ['-S', d]
    extra = [p for p in OWN_PACKAGES + packages if p != 'cn.evbetec.app']
    cmd += ['--extra-packages', ':'.join(extra), '-J', gen, '-F', apk]
    r = subprocess.run(cmd, stdout=subprocess.PIPE, stderr=subprocess.STDOUT, text=True)
    if r.returncode:
        sys.exit('aapt failed:\n' + r.stdout)
    # android:lStar is dropped above, but androidx.core's colour-state-list inflater still reads its index
    for d, _, fs in os.walk(gen):
        for p in (os.path.join(d, f) for f in fs if f == 'R.java'):
            t = open(p).read()
            open(p, 'w').write(re.sub(r'(int ColorStateListItem_lStar = (\d+);)', r'\1 public static final int ColorStateListItem_android_lStar = \2;', t))
    cfg = os.path.join(T, 'generated-test-resources/com/android/tools')
    os.makedirs(cfg, exist_ok=True)
    with open(os.path.join(cfg, 'test_config.properties'), 'w') as f:
        f.write(f'android_merged_manifest={ROOT}/src/main/AndroidManifest.xml\n'
                f'android_merged_assets={ROOT}/src/main/assets\n'
                f'android_resource_apk={apk}\n'
                'android_custom_package=cn.evbetec.app\n')


if __name__ == '__main__':
    os.makedirs(T, exist_ok=True)
    res_dirs, packages = libraries()
    sources()
    resources(res_dirs, packages)
