// Build preparation, run by gmavenplus at the initialize phase:
// 1. puts every AAR's classes on the class path (Maven resolves AARs but adds none);
// 2. links the app's and the libraries' resources with aapt into target/app-resources.apk and R.java;
// 3. compiles src/main/java less the files named in build/excluded-sources.txt, and stubs/ with the tests.
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream

def base = project.basedir
def target = new File(project.build.directory)
def aarDir = new File(target, 'aar'); aarDir.mkdirs()
def resRoot = new File(target, 'aar-res'); resRoot.mkdirs()
def resDirs = []
def packages = [] as LinkedHashSet

project.artifacts.each { a ->
    if (a.type != 'aar' || a.file == null) return
    def name = "${a.groupId}_${a.artifactId}-${a.version}"
    def jar = new File(aarDir, name + '.jar')
    def zip = new ZipFile(a.file)
    try {
        if (!jar.exists()) {
            def seen = [] as Set
            jar.withOutputStream { os ->
                def out = new ZipOutputStream(os)
                zip.entries().findAll { it.name == 'classes.jar' || (it.name.startsWith('libs/') && it.name.endsWith('.jar')) }.each { e ->
                    def tmp = File.createTempFile('aar', '.jar'); tmp.deleteOnExit()
                    tmp.withOutputStream { it << zip.getInputStream(e) }
                    def inner = new ZipFile(tmp)
                    inner.entries().each { ie ->
                        if (ie.isDirectory() || !seen.add(ie.name)) return
                        out.putNextEntry(new ZipEntry(ie.name)); out << inner.getInputStream(ie); out.closeEntry()
                    }
                    inner.close()
                }
                out.close()
            }
        }
        if (a.scope != 'test') {
            def rtxt = zip.getEntry('R.txt')
            def hasRes = rtxt != null && zip.getInputStream(rtxt).text.trim()
            def dir = new File(resRoot, name)
            if (!dir.exists()) {
                zip.entries().findAll { !it.isDirectory() && it.name.startsWith('res/') }.each { e ->
                    def f = new File(dir, e.name); f.parentFile.mkdirs()
                    if (e.name.startsWith('res/values') && e.name.endsWith('.xml')) {
                        f.text = zip.getInputStream(e).getText('UTF-8').replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
                    } else {
                        f.withOutputStream { it << zip.getInputStream(e) }
                    }
                }
            }
            if (new File(dir, 'res').exists()) resDirs << new File(dir, 'res')
            if (hasRes) {
                def m = zip.getInputStream(zip.getEntry('AndroidManifest.xml')).text =~ /package="([^"]+)"/
                if (m.find()) packages << m.group(1)
            }
        }
    } finally { zip.close() }
    a.file = jar
    def handler = new DefaultArtifactHandler('jar'); handler.addedToClasspath = true
    a.artifactHandler = handler
    if (a.scope == 'runtime') a.scope = 'compile'
}

// Resources: aapt v1 (Debian) links the app's resources with the libraries'.
def framework = pluginArtifacts.find { it.artifactId == 'android-all' }.file
def rOut = new File(target, 'generated-sources/r'); rOut.mkdirs()
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', "$base/src/main/AndroidManifest.xml",
           '-I', framework.path, '-J', rOut.path, '-F', new File(target, 'app-resources.apk').path,
           '-S', "$base/src/main/res"]
resDirs.each { cmd += ['-S', it.path] }
if (new File(base, 'src/main/assets').exists()) cmd += ['-A', "$base/src/main/assets"]
if (packages) cmd += ['--extra-packages', packages.join(':')]
def p = cmd.execute()
def err = new StringBuffer(); p.consumeProcessOutput(new StringBuffer(), err)
if (p.waitFor() != 0) throw new RuntimeException("aapt failed:\n" + err)

// Sources: everything under src/main/java but the files on the out-of-build list.
def excluded = new File(base, 'build/excluded-sources.txt').readLines()*.trim().findAll { it && !it.startsWith('#') } as Set
def src = new File(base, 'src/main/java')
def built = new File(target, 'built-src')
built.deleteDir(); built.mkdirs()
src.eachFileRecurse(groovy.io.FileType.FILES) { f ->
    def rel = src.toPath().relativize(f.toPath()).toString()
    if (rel in excluded) return
    def to = new File(built, rel); to.parentFile.mkdirs()
    java.nio.file.Files.createSymbolicLink(to.toPath(), f.toPath())
}
project.compileSourceRoots.remove(src.path)
project.addCompileSourceRoot(built.path)
project.addCompileSourceRoot(rOut.path)
// stubs/: stand-ins for the outside services (a local HTTP server), compiled with the tests.
project.addTestCompileSourceRoot(new File(base, 'stubs').path)
