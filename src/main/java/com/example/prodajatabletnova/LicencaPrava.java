/*
 * Shows a license text in a TextView, choosing between two fixed texts by the integer extra
 * licenca1. A value of 1 selects a third-party library notice under the Apache License and hides
 * the button. Any other value, including a missing extra, selects the program's own license
 * agreement and keeps the button, whose clicks go to a ClickDispatcher. The chosen text is kept in
 * licencaTekst and set once at the end of onCreate. The activity also inflates its own options
 * menu, which has no item handling here.
 */
package com.example.prodajatabletnova;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.ClickDispatcher;

/**
 * Holds no state beyond licencaTekst, and all work happens in onCreate, so a recreated activity
 * rebuilds the same text from the same intent.
 */
public class LicencaPrava extends AppCompatActivity {

	/**
	 * Starts empty and is overwritten in both branches below, so the TextView never receives the
	 * empty default.
	 */
	public String licencaTekst="";
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// The superclass call must come first, because AppCompatActivity sets up its window and
		// theme support there before setContentView.
		super.onCreate(savedInstanceState);
		// The layout must be inflated first; the findViewById calls below look up views inside it.
		setContentView(R.layout.licenca_prava);
		// Target for the chosen text; both branches end in the single setText call after the if.
		TextView lic = (TextView)findViewById(R.id.textLicenca);
		// The button is looked up by the id button1 and is the only control this activity wires
		// up.
		Button bt = (Button) findViewById(R.id.button1);
		// The listener is attached before the branch, so the button has a handler even in the case
		// where it is then hidden.
		bt.setOnClickListener(new ClickDispatcher(LicencaPrava.this, 4));

        // The default of 0 means a caller that sends no licenca1 extra gets the license agreement.
        int licenca1 = getIntent().getIntExtra("licenca1", 0);
        // Example: licenca1 of 1 shows the library notice without the button, while 0 or 2 both
        // show the agreement with the button visible.
        if (licenca1==1){
        // GONE removes the button from layout as well as from view, so it takes no space under the
        // notice.
        bt.setVisibility(View.GONE);
		// A plain Java literal with \n breaks; the notice keeps its line layout in the TextView
		// because each of its lines ends with a newline.
		licencaTekst="Upotreba ActionBarSherlock library po licenci:\n\nCopyright 2012 Alex Example\n\nLicensed under the Apache License, Version 2.0 (the 'License')\nyou may not use this file except in compliance with the License.\nYou may obtain a copy of the License at\n\nhttp://www.apache.org/licenses/LICENSE-2.0\n\nUnless required by applicable law or agreed to in writing, software\ndistributed under the License is distributed on an 'AS IS' BASIS,\nWITHOUT WARRANTIES OR CONDITIONS OF ANY KIND, either express or implied.\nSee the License for the specific language governing permissions and\nlimitations under the License.";}
		else{

			// The agreement is one string built from adjacent literals joined with +, which Java
			// treats as a single constant expression. Unicode escapes stand for the non-ASCII
			// letters, so the source itself stays ASCII. Paragraphs are separated with \n\n, and
			// the eleven numbered sections each start on a new line after their number and title.
			// Changing the wording only means editing these literals, since no code reads the text
			// except the setText call below.
			licencaTekst = "UGOVOR O LICENCI\n\nKupnjom korisni\u010dke licence sklapa se ugovor izme\u0111u poduze\u0107a " +
					"ALFA SOFT d.o.o., u daljnjem tekstu VLASNIK tj. nositelja autorskih prava programa ProdajaPLUS te KORISNIKA programske opreme, " +
					"tj. pravne ili fizi\u010dke osobe koja upotrebljava ProdajaPLUS. Kupnjom korisni\u010dke licence, preuzimanjem s internetskih " +
					"stranica vlasnika, ili neke druge internetske stranice odobrene od vlasnika, korisnik stje\u010de samo prava koja proizlaze iz ovog ugovora. " +
					"Ovaj ugovor se tako\u0111er odnosi na sve nadogradnje i programske zakrpe za program ProdajaPLUS VLASNIK \u0107e KORISNIKU licencirati " +
					"ProdajaPLUS samo ako KORISNIK prihvati uvjete ovoga Ugovora. Na uvjete ovoga Ugovora KORISNIK pristaje samom instalacijom, " +
					"preuzimanjem ili uporabom ProdajaPLUS.\n Ukoliko KORISNIK ne pristaje na ove uvjete, onda se obvezuje da ne\u0107e instalirati, " +
					"preuzimati ili koristiti ProdajaPLUS.\nProdajaPLUS uklju\u010duje ra\u010dunalne softverske programe i pridru\u017eene licencirane " +
					"materijale, primjerice dokumentaciju.\n\n1. Prava\nKORISNIK je du\u017ean sa\u010duvati original kupoprodajnog dokumenta, primjerice " +
					"ra\u010dun ili sli\u010dni dokument, kao dokaz o pravu na uporabu ProdajaPLUS. KORISNIK ima pravo instalirati ProdajaPLUS na " +
					"\u017eeljeni broj radnih stanica, no kori\u0161tenje ProdajaPLUS je ograni\u010deno na na\u010din da KORISNIK mo\u017ee " +
					"istovremeno upotrebljavati ProdajaPLUS, odnosno dio ili modul, na onoliko radnih stanica koliko ima kupljenih licenci.\n\n" +
					"2. Licenca\nprogram ProdajaPLUS je u vlasni\u0161tvu tvrtke ALFA SOFT d.o.o., za\u0161ti\u0107en je autorskim pravom, " +
					"ne prodaje se, ve\u0107 se licencira. VLASNIK (ALFA SOFT)daje KORISNIKU neisklju\u010divu licencu na uporabu programskog " +
					"sustava ProdajaPLUS kada istu KORISNIK nabavi legalnim putem.\nKORISNIK mo\u017ee\na) ProdajaPLUS koristiti za onaj broj " +
					"licenci koji je naveden na kupoprodajnom dokumentu i\n b) izraditi za\u0161titne kopije ProdajaPLUS, jedino pod uvjetom da " +
					"se te za\u0161titne kopije ne koriste.\nUvjeti ovoga Ugovora va\u017ee\u0107i su za svaku kopiju koju KORISNIK napravi. " +
					"KORISNIK ne smije ukloniti ili izmijeniti nikakve navode o autorskom pravu ili oznake o vlasni\u0161tvu. KORISNIK je du\u017ean " +
					"voditi ra\u010duna da svatko tko koristi ProdajaPLUS (lokalnim ili udaljenim pristupom) to \u010dini isklju\u010divo uz ovla\u0161tenu " +
					"upotrebu od strane KORISNIKA i da postupa u skladu s uvjetima ovog Ugovora.\nKORISNIK ne smije\na) koristiti, kopirati, mijenjati " +
					"ili distribuirati ProdajaPLUS osim na na\u010din dopu\u0161ten ovim Ugovorom;\nb) povratno asemblirati, dekompajlirati, " +
					"rekompajlirati ili na drugi na\u010din izmijeniti program ProdajaPLUS\nc) dalje licencirati, iznajmiti ili dati u zakup " +
					"ProdajaPLUS.\nVLASNIK mo\u017ee otkazati licencu ako KORISNIK ne ispuni uvjete ovoga Ugovora. Ako VLASNIK tako u\u010dini, " +
					"KORISNIK je du\u017ean uni\u0161titi sve primjerkeprograma ProdajaPLUS.\n\n3. Povrat licence\nKORISNIK ima pravo da u roku od 30 (trideset) dana od " +
					"kupovine licenci vrati VLASNIKU program ProdajaPLUS ukoliko odlu\u010di da ga ne\u0107e upotrebljavati. U slu\u010daju da KORISNIK vrati " +
					"VLASNIKU program ProdajaPLUS, VLASNIK ima pravo na nadoknadu, za svaki mjesec kori\u0161tenja ProdajaPLUS, u iznosu od 5% vrijednosti " +
					"licenci mjese\u010dno.\n\n4. Softverske komponente i proizvodi tre\u0107ih osoba\nNeki moduli ProdajaPLUS i budu\u0107e nadogradnje i " +
					"zakrpe mogu uklju\u010divati i komponente tre\u0107ih osoba. Te komponente tre\u0107ih osoba su KORISNIKU dostupne prema zasebnim " +
					"op\u0107im uvjetima, druga\u010dijima od onih u ovom Ugovoru; obi\u010dno se nalaze u zasebnom ugovoru o licenci ili u \u201eREADME\u201c " +
					"(ili sli\u010dno nazvanom) dokumentu. Licencni uvjeti i ograni\u010denja uporabe tre\u0107e osobe isklju\u010divo su nadle\u017eni za " +
					"uporabu tih komponenti. Softverski proizvodi tre\u0107ih osoba koje pru\u017ea ALFA SOFT mo\u017eda su podlo\u017eni uvjetima ovog " +
					"Ugovora ali obi\u010dno se licenciraju od strane tre\u0107e osobe prema vlastitim uvjetima. Softverski proizvodi tre\u0107ih osoba " +
					"koje ALFA SOFT ne licencira podlo\u017eni su isklju\u010divo uvjetima njihovih primjenjivih licencnih ugovora.\n\n5. Uskla\u0111enost sa " +
					"zakonom\nKORISNIK kupnjom licence za ProdajaPLUS ili odre\u0111eni programski modul koji je sastavni dio ProdajaPLUS, ima pravo na " +
					"besplatnu uskla\u0111enost ProdajaPLUS sa zakonskim propisima u okviru koji odre\u0111uje namjena (dokumentacija) programa, " +
					"a ti propisi su va\u017ee\u0107i sa datumom kupovine licenci. KORISNIK ima pravo tra\u017eiti raskid ugovora i vra\u0107anje " +
					"upla\u0107enog iznosa za kupljene licence u slu\u010daju da VLASNIK ne uskladi ProdajaPLUS sa zakonskim propisima, ako su ti " +
					"zakonski propisi va\u017ee\u0107i sa datumom kupovine licenci, te ako ta neuskla\u0111enost u znatnoj mjeri utje\u010de na funkcionalnost " +
					"programa ProdajaPLUS.\n\n6. Podr\u0161ka\nKORISNIK ima pravo na podr\u0161ku koju je du\u017ean pru\u017eiti VLASNIK ili osobe koje " +
					"su ovla\u0161tene od strane VLASNIKA. VLASNIK ili ovla\u0161tene osobe imaju pravo na nadoknadu tro\u0161kova za pru\u017eene usluge podr\u0161ke KORISNIKU, a visina " +
					"tro\u0161kova odre\u0111ena je va\u017ee\u0107im cjenikom. Za sve podatke koje VLASNIK ili ovla\u0161tena osoba od strane VLASNIKA primi u sklopu podr\u0161ke, mo\u017ee iste podatke " +
					"upotrijebiti samo za poslovne svrhe tj. rje\u0161avanje problema u okviru tra\u017eene podr\u0161ke i ne smije te podatke koristiti na na\u010din koji bi " +
					"identificirao KORISNIKA.\n\n7. Pravo na ispravak gre\u0161aka u programskom kodu\nGre\u0161ka u programskom kodu je isklju\u010divo pona\u0161anje programa " +
					"ProdajaPLUS, koje je u suprotnosti s na\u010dinom rada koji je opisan u uputama za upotrebu ProdajaPLUS. U slu\u010daju otkri\u0107a gre\u0161ke u ProdajaPLUS, " +
					"VLASNIK ju je du\u017ean otkloniti te KORISNIKU omogu\u0107iti da ispravljeni modul instalira na svoju(e) radnu(e) stanicu(e) (mobiteli, tableti). Otklanjanje " +
					"gre\u0161aka se definira Ugovorom o osvje\u017eavanju, kojega KORISNIK mo\u017ee sklopiti s VLASNIKOM. Prilikom kupovine VLASNIK se obvezuje da \u0107e sa " +
					"KORISNIKOM sklopiti ugovor o osvje\u017eavanju na rok od 30 dana te da \u0107e u tom roku taj ugovor biti besplatan.\n\n8. Osvje\u017eavanje ProdajaPLUS\nOsvje\u017eavanje " +
					"je zamjena (nadogradnja) starih verzija izvr\u0161nih datoteka, podataka, ili izvornog koda ProdajaPLUS sustava s novijim verzijama, koje ga nadomje\u0161taju ili dopunjavaju. Osvje\u017eene " +
					"verzije sadr\u017ee zakonske promjene, pobolj\u0161anja, nova rje\u0161enja i ispravke gre\u0161aka u ProdajaPLUS. Upotreba osvje\u017eene verzije ProdajaPLUS se smije upotrebljavati samo " +
					"kao dio programskog sustava i ne smije se upotrebljavati odvojeno ili na drugom ra\u010dunalnom sustavu. VLASNIK omogu\u0107ava KORISNIKU da u roku od 30 (trideset) dana od prve " +
					"kupovine licence vr\u0161i besplatno osvje\u017eavanje ProdajaPLUS. Ako KORISNIK \u017eeli osvje\u017eavanje programa ProdajaPLUS nakon tog roka, mora sa VLASNIKOM sklopiti " +
					"Ugovor o osvje\u017eavanju.\n\n9. Ograni\u010deno jamstvo\nVLASNIK jam\u010di da program ProdajaPLUS funkcionira na na\u010din koji je opisan u uputama za upotrebu " +
					"koje su sastavni dio ProdajaPLUS. U slu\u010daju otkri\u0107a gre\u0161ke, u razdoblju od 30 dana, VLASNIK omogu\u0107ava njeno otklanjanje kroz sustav besplatnog osvje\u017eavanja " +
					"programa ProdajaPLUS. VLASNIK ne odgovara i ne daje nikakva druga jamstva KORISNIKU, osim jamstva o upotrebi i/ili primjerenosti za odre\u0111enu namjenu ProdajaPLUS, odnosno njegovog " +
					"dijela ili modula.\n\n10. Bez odgovornosti za \u0161tetu\nALFA SOFT i njegovi dobavlja\u010di, te su-ugovorne strane, sukladno odredbama Zakona, isklju\u010duju svaku odgovornost za \u0161tetu " +
					"(nastalom poslovnom \u0161tetom, gubitkom dobiti, prekidom poslovanja, gubitkom poslovnih podataka i sli\u010dno) nastalu s ili iz upotrebe ProdajaPLUS, te za bilo kakvu drugu poslovnu, neposlovnu, " +
					"neposrednu ili posrednu imovinsku ili neimovinsku \u0161tetu, koja mo\u017ee nastati KORISNIKU i/ili tre\u0107im osobama. Cjelokupna odgovornost ALFA SOFT-a ograni\u010dena je s Pravom na povrat " +
					"upla\u0107enog iznosa za kupljene licence.\n\n11. Nadle\u017enost\n U slu\u010daju spora, iz i u vezi s ovim ugovorom, nadle\u017ean je sud u Vara\u017edinu";
		}

		// Runs for both branches; because the text is set only here, a change to licencaTekst
		// after onCreate would not reach the screen.
		lic.setText(licencaTekst);
	}

    
    /**
     * Called by the framework when the options menu is first built.
     */
    @Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		// Adds the items of the licenca_prava menu resource to the activity's options menu.
		getMenuInflater().inflate(R.menu.licenca_prava, menu);
		// Returning true makes the menu appear; returning false would keep it hidden.
		return true;
	}

}
