/*
 * Shows an about screen. onCreate drops the title bar and locks portrait before super.onCreate,
 * inflates the info layout, and fills four text views through language-dependent getters. It also
 * makes the button open a web address through an ACTION_VIEW intent. Each getter switches on
 * AfinadorActivity.LANGUAGE: PORTUGUESE and SPANISH get their own text, and every other value
 * takes the default branch.
 */
package com.seltenex.gitartune;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

public class InfoActivity extends Activity {

    private ImageButton infoBtCifra;
    private TextView infoBtCifraText;
    private TextView title;
    private TextView bodyText;
    private TextView version;
    /**
     * Holds the activity so the anonymous click listener can start the browser intent; inside the
     * listener, this would be the listener.
     */
    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this call precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info);

        context = this;

        //Instanciating UI components
        infoBtCifra = findViewById(R.id.infoBtCifra);
        title = findViewById(R.id.title);
        bodyText = findViewById(R.id.bodyText);
        infoBtCifraText = findViewById(R.id.infoBtCifraText);
        version = findViewById(R.id.version);

        setTextsWithCorrectLanguages();

        // The system resolves the ACTION_VIEW intent with an http URI to an app that can show web
        // pages.
        infoBtCifra.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                Uri uriUrl = Uri.parse("http://www.lexianfang.example/");
                Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
                context.startActivity(launchBrowser);
            }
        });
    }

    /**
     * Must run after the views are bound, since getBtText also changes infoBtCifraText's size.
     * Each view is made visible before its text is set.
     */
    private void setTextsWithCorrectLanguages() {
        infoBtCifraText.setVisibility(View.VISIBLE);
        infoBtCifraText.setText(getBtText());
        title.setVisibility(View.VISIBLE);
        title.setText(getInfoTitleText());
        bodyText.setVisibility(View.VISIBLE);
        bodyText.setText(getInfoBodyText());
        version.setVisibility(View.VISIBLE);
        version.setText(getVersionText());
    }

    /**
     * Label order does not matter in a Java switch: case SPANISH still matches SPANISH, and default
     * takes every value other than PORTUGUESE and SPANISH. Text size 12 is in scaled pixels and is
     * set only in those two branches.
     */
    private String getBtText() {
        String text = "";
        switch (AfinadorActivity.LANGUAGE) {
        case AfinadorActivity.PORTUGUESE:
            text = "Cifras e video-aulas";
            break;
        default:
            infoBtCifraText.setTextSize(12);
            text = "访问乐弦坊网站";
            break;
        case AfinadorActivity.SPANISH:
            infoBtCifraText.setTextSize(12);
            text = "Cifras y Video-Classes";
            break;
        }
        return text;
    }
    
    /**
     * Any language other than PORTUGUESE and SPANISH gets an empty title.
     */
    private String getInfoTitleText() {
        String text = "";
        switch (AfinadorActivity.LANGUAGE) {
        case AfinadorActivity.PORTUGUESE:
            text = "Afinador Cifra Club";
            break;
        default:
            break;
        case AfinadorActivity.SPANISH:
            text = "Afinador Cifra Club";
            break;
        }
        return text;
    }

    /**
     * Returns the long usage text. The default branch serves every language value other than the
     * two named ones.
     */
    private String getInfoBodyText() {
        String text = "";
        switch (AfinadorActivity.LANGUAGE) {
        case AfinadorActivity.PORTUGUESE:
            text = "Para afinar seu instrumento de corda toque a nota desejada e acompanhe o ponteiro na tela. O afinador mostra a nota mais próxima da afinação da corda tocada e a frequência.\n\n" +
            		"Para uma maior precisão na afinação, deixe o microfone do aparelho virado para o instrumento, o mais próximo possível. Procure utilizá-lo em um ambiente silencioso, pois ruídos externos podem atrapalhar a captação correta da frequência sonora da corda afetando a identificação da nota tocada.\n\n" +
                    "Esse aplicativo é desenvolvido pela Lumen Labs, produtora dos maiores sites de música do Brasil: Cifra Club, Letras.mus.br, Palco MP3 e Guitar Battle.\n\n" +
                    "Encontre cifras, tablaturas, vídeo-aulas e muito mais no Cifra Club!";
            break;
        default:
            // The pieces are joined with \n, so the view shows them as separate lines.
            text = "\n" +
                "乐弦坊吉他调音器\n" +
                "    使用方法\n" +
                "1打开软件，让手机麦克风靠近吉他。\n" +
                "2弹响琴弦，调节琴弦到标准音应该\n"+
                "是从6到1弦是EADGBE。\n" +
                "3注意琴弦的松紧度，高八度跟低八度\n"+
                "的音名都是一样。\n"+
                "乐弦坊-培训班导航网\n" +
                "www.lexianfang.example\n" +
                "乐弦坊网是一个辅导班导航网站，全国各地辅导班，技术院校发布招生信息的网站。集合各种音乐工具，学习资料。\n" +
                "落花风前舞，许归乐弦坊\n" +
                "---------------------" +
                "乐弦坊版权所有\n";
    		break;
        case AfinadorActivity.SPANISH:
            text = "Para afinar su instrumento, toque la nota que deseas y siga el puntero in la pantalla. Lo afinador mostrare la nota más proxima de la afinacción correcta de cuerda y su frecuencia. \n\n" +
		            " Para aumentar la precisión de la afinación, vire el microfono para lo instrumento y o deje lo más proximo possible. Tiente usarlo en lugar tranquilo, porque ruidos externos pueden molestar la identificación de la frecuencia correcta. \n\n" +
		            " Este app és desarrollado por Lumen Labs, productora de los mayores websites de musica en Brasil: Cifra Club, Letras.terra.com, Palco MP3 y Guitar Battle. \n\n " +
		            "Encuentre cifras de guitarra, tabs, video-classes, y mucho más en Cifra Club!";
		    break;
        }
        return text;
    }

    /**
     * All three branches carry the same number and differ only in the word before it.
     */
    private String getVersionText() {
        String text = "";
        switch (AfinadorActivity.LANGUAGE) {
            case AfinadorActivity.PORTUGUESE: text = "Versão 1.0"; break;
            default: text = "Version 1.0"; break;
            case AfinadorActivity.SPANISH: text = "Versión 1.0"; break;
        }
        return text;
    }
}
