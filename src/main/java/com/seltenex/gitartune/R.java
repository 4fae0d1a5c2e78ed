package com.seltenex.gitartune;

public final class R {
    public static final class attr {
        public static final int backgroundColor = 0x7f010000;
        public static final int keywords = 0x7f010003;
        public static final int primaryTextColor = 0x7f010001;
        public static final int refreshInterval = 0x7f010004;
        public static final int secondaryTextColor = 0x7f010002;
    }
    public static final class drawable {
        public static final int a = 0x7f020000;
        public static final int apontador_barra = 0x7f020001;
        public static final int asus = 0x7f020002;
        public static final int b = 0x7f020003;
        public static final int barra_notas = 0x7f020004;
        public static final int bg = 0x7f020005;
        public static final int bt_cifrasaulas = 0x7f020006;
        public static final int bt_cifrasaulas_press = 0x7f020007;
        public static final int bt_info = 0x7f020008;
        public static final int button_state = 0x7f020009;
        public static final int c = 0x7f02000a;
        public static final int circulo_seta = 0x7f02000b;
        public static final int csus = 0x7f02000c;
        public static final int d = 0x7f02000d;
        public static final int dsus = 0x7f02000e;
        public static final int e = 0x7f02000f;
        public static final int f = 0x7f020010;
        public static final int fsus = 0x7f020011;
        public static final int g = 0x7f020012;
        public static final int gsus = 0x7f020013;
        public static final int ic_launcher = 0x7f020014;
        public static final int logo_cifraclub = 0x7f020015;
        public static final int marcador_cinza = 0x7f020016;
        public static final int marcador_verde = 0x7f020017;
        public static final int notas_cinza = 0x7f020018;
        public static final int notas_cinza_a = 0x7f020019;
        public static final int notas_cinza_asus = 0x7f02001a;
        public static final int notas_cinza_b = 0x7f02001b;
        public static final int notas_cinza_c = 0x7f02001c;
        public static final int notas_cinza_csus = 0x7f02001d;
        public static final int notas_cinza_d = 0x7f02001e;
        public static final int notas_cinza_dsus = 0x7f02001f;
        public static final int notas_cinza_e = 0x7f020020;
        public static final int notas_cinza_f = 0x7f020021;
        public static final int notas_cinza_fsus = 0x7f020022;
        public static final int notas_cinza_g = 0x7f020023;
        public static final int notas_cinza_gsus = 0x7f020024;
        public static final int seta_cinza = 0x7f020025;
        public static final int seta_laranja = 0x7f020026;
        public static final int tuner = 0x7f020027;
    }
    public static final class id {
        public static final int adView = 0x7f050009;
        public static final int afinadorRootLayout = 0x7f05000a;
        public static final int arrow = 0x7f050010;
        public static final int arrowCircle = 0x7f050011;
        public static final int bodyText = 0x7f050006;
        public static final int btInfo = 0x7f05000f;
        public static final int grayNotes = 0x7f050013;
        public static final int infoBtCifra = 0x7f050003;
        public static final int infoBtCifraText = 0x7f050008;
        public static final int infoRootLayout = 0x7f050000;
        public static final int logo = 0x7f050001;
        public static final int marker = 0x7f050012;
        public static final int notesBar = 0x7f05000c;
        public static final int notesPointer = 0x7f050014;
        public static final int scrollView = 0x7f050002;
        public static final int textFrequency = 0x7f05000d;
        public static final int textLayout = 0x7f050004;
        public static final int textNote = 0x7f05000e;
        public static final int title = 0x7f050005;
        public static final int tuner = 0x7f05000b;
        public static final int version = 0x7f050007;
    }
    public static final class layout {
        public static final int info = 0x7f030000;
        public static final int main = 0x7f030001;
    }
    public static final class string {
        public static final int app_name = 0x7f040000;
        public static final int paid_tuner = 0x7f040001;
        public static final int popup_text = 0x7f040002;
    }
    public static final class styleable {
        public static final int[] com_admob_android_ads_AdView = { 0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004 };
        public static final int com_admob_android_ads_AdView_backgroundColor = 0;
        public static final int com_admob_android_ads_AdView_keywords = 3;
        public static final int com_admob_android_ads_AdView_primaryTextColor = 1;
        public static final int com_admob_android_ads_AdView_refreshInterval = 4;
        public static final int com_admob_android_ads_AdView_secondaryTextColor = 2;
    }
}
