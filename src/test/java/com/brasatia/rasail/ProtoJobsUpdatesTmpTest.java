package com.brasatia.rasail;

import static org.junit.Assert.assertEquals;

import com.brasatia.rasail.update.RemoteFetcher;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.security.KeyStore;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProtoJobsUpdatesTmpTest {
    @Test
    public void proto() throws Exception {
        java.security.KeyPair kp = java.security.KeyPairGenerator.getInstance("RSA").generateKeyPair();
        org.bouncycastle.x509.X509V3CertificateGenerator g = new org.bouncycastle.x509.X509V3CertificateGenerator();
        javax.security.auth.x500.X500Principal name = new javax.security.auth.x500.X500Principal("CN=local test");
        g.setSerialNumber(java.math.BigInteger.ONE);
        g.setIssuerDN(name);
        g.setSubjectDN(name);
        g.setNotBefore(new java.util.Date(System.currentTimeMillis() - 86400_000L));
        g.setNotAfter(new java.util.Date(System.currentTimeMillis() + 86400_000L));
        g.setPublicKey(kp.getPublic());
        g.setSignatureAlgorithm("SHA256WithRSA");
        g.addExtension(org.bouncycastle.asn1.x509.Extension.subjectAlternativeName, false, new org.bouncycastle.asn1.x509.GeneralNames(new org.bouncycastle.asn1.x509.GeneralName[]{
                new org.bouncycastle.asn1.x509.GeneralName(org.bouncycastle.asn1.x509.GeneralName.dNSName, "*.example"),
                new org.bouncycastle.asn1.x509.GeneralName(org.bouncycastle.asn1.x509.GeneralName.dNSName, "storage.googleapis.com")}));
        java.security.cert.X509Certificate c = g.generate(kp.getPrivate());
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(null, null);
        keys.setKeyEntry("k", kp.getPrivate(), "pw".toCharArray(), new java.security.cert.Certificate[]{c});
        javax.net.ssl.KeyManagerFactory kmf = javax.net.ssl.KeyManagerFactory.getInstance(javax.net.ssl.KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "pw".toCharArray());
        javax.net.ssl.SSLContext ctx = javax.net.ssl.SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        final MockWebServer server = new MockWebServer();
        server.useHttps(ctx.getSocketFactory(), true);
        server.setDispatcher(new com.squareup.okhttp.mockwebserver.Dispatcher() {
            public MockResponse dispatch(com.squareup.okhttp.mockwebserver.RecordedRequest r) {
                System.out.println("PROTO got " + r.getRequestLine());
                if (r.getMethod().equals("CONNECT")) return peek();
                return new MockResponse().setBody("{\"a\":1}");
            }
            public MockResponse peek() {
                return new MockResponse().setSocketPolicy(com.squareup.okhttp.mockwebserver.SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(null, null);
        ks.setCertificateEntry("t", c);
        javax.net.ssl.TrustManagerFactory tmf = javax.net.ssl.TrustManagerFactory.getInstance(javax.net.ssl.TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ks);
        javax.net.ssl.SSLContext client = javax.net.ssl.SSLContext.getInstance("TLS");
        client.init(null, tmf.getTrustManagers(), null);
        java.lang.reflect.Field fac = com.squareup.okhttp.OkHttpClient.class.getDeclaredField("defaultSslSocketFactory");
        fac.setAccessible(true);
        fac.set(null, client.getSocketFactory());
        ProxySelector.setDefault(new ProxySelector() {
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", server.getPort())));
            }
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) { }
        });
        org.json.JSONObject json = RemoteFetcher.fetchJson("https://storage.example/mbatch/m2.json");
        assertEquals(1, json.getInt("a"));
    }
}
