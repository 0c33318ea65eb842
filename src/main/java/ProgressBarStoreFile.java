/*
 * Shows a small fixed-size window centred on screen that holds a 0 to 100 progress bar; construct
 * it, call init to build and show the window, then stop to dispose it.
 */
import java.awt.Color;

import javax.swing.JFrame;
import javax.swing.JProgressBar;

class ProgressBarStoreFile{

	JProgressBar progressBar;
	JFrame frame;
	
	public ProgressBarStoreFile(String title){
		frame = new JFrame(title);
		progressBar = new JProgressBar(0, 100);
	}
	 
    public void init(){
        int width    = 400;
        int height   = 50;

        progressBar.setStringPainted(true);
        progressBar.setForeground(new Color(200, 200, 50));
        frame.setSize(width, height);
        // Passing null centres the frame on the screen.
        frame.setLocationRelativeTo(null);
        frame.setResizable(false);
        frame.getContentPane().add(progressBar);
        frame.setVisible(true);
    }
    
    public void stop(){
    	frame.dispose();
    	frame.setVisible(false);
    }

}
