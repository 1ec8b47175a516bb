package obnotec.com.eldair;

public class DnevnikActivity extends AdActivity {

}
