// Stand-in for lwx.linin.aac.AAC, the native AAC encoder that records the microphone
// to a file (native library, not served). Plain: it records nothing.
package lwx.linin.aac;

public class AAC {
    private String fileName;
    private int sampleRateInHz;

    public AAC(String fileName) {
        this.fileName = fileName;
    }

    public void sampleRateInHz(int sampleRateInHz) {
        this.sampleRateInHz = sampleRateInHz;
    }

    public void start() {
    }

    public void stop() {
    }
}
